/*
 * Stand-in backend (not the real server): RTC calls (config with an appId, generated tokens, call
 * state and records), push device registration, upload credentials (STS) and the OSS-style
 * object store under /oss/{key}: signed PUTs are checked and kept in memory, GETs return the bytes.
 */
package com.garvira.zone.standin

import com.google.gson.JsonObject
import okhttp3.MultipartReader
import okhttp3.mockwebserver.MockResponse
import okio.Buffer
import java.security.MessageDigest
import java.time.Instant
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Base64
import java.util.UUID
import java.util.concurrent.TimeUnit
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

internal class RtcCall(val id: Long, val channel: String, val mediaType: String, val callerId: Long, val calleeId: Long) {
    var status = "ringing"
    val createdAt = now()
    var acceptedAt: Long? = null
    var endedAt: Long? = null
    val ackedBy = HashSet<Long>()
    val live get() = status == "ringing" || status == "accepted"
    val duration get() = acceptedAt?.let { ((endedAt ?: now()) - it) / 1000 }?.toInt()
}

internal class Sts(val userId: Long, val accessKeyId: String, val secret: String, val token: String, var expiresAt: Long)
internal class StoredObject(val bytes: ByteArray, val contentType: String, val ownerId: Long?, val at: Long = now())

private const val RING_TIMEOUT_S = 60L
private const val TOKEN_TTL_S = 24 * 3600
private const val BUCKET = "stand-in"
private const val MAX_FILE_MB = 100
private const val MAX_IMAGE_MB = 20

private fun hmac(alg: String, key: String, text: String): ByteArray =
    Mac.getInstance(alg).apply { init(SecretKeySpec(key.toByteArray(), alg)) }.doFinal(text.toByteArray())

/** An RTC token for [uid] in [channel], signed with the server's secret. */
private fun StandInServer.rtcToken(channel: String, uid: Long): String {
    val expiry = now() / 1000 + TOKEN_TTL_S
    val sig = Base64.getUrlEncoder().withoutPadding().encodeToString(hmac("HmacSHA256", rtcSecret, "$rtcAppId:$channel:$uid:$expiry"))
    return "007$rtcAppId$expiry.$sig"
}

private fun StandInServer.rtcUser(id: Long) = store.users[id]?.let { linkedMapOf("id" to it.id, "nickname" to it.nickname, "avatar_url" to it.avatar) }

private fun StandInServer.callDto(c: RtcCall, viewerId: Long): Map<String, Any?> = linkedMapOf(
    "id" to c.id, "call_id" to c.id, "channel" to c.channel, "media_type" to c.mediaType, "status" to c.status,
    "from_user" to rtcUser(c.callerId), "to_user" to rtcUser(c.calleeId),
    "token" to if (c.live) rtcToken(c.channel, viewerId) else null, "uid" to viewerId,
    "duration" to c.duration, "created_at" to iso(c.createdAt), "ended_at" to iso(c.endedAt))

private fun StandInServer.callState(c: RtcCall) {
    for (uid in listOf(c.callerId, c.calleeId)) {
        push(listOf(uid), "RTC_CALL_STATE", linkedMapOf("call_id" to c.id, "status" to c.status, "duration" to c.duration,
            "channel" to c.channel, "token" to if (c.live) rtcToken(c.channel, uid) else null, "media_type" to c.mediaType))
    }
}

/** Ends [c] with [status] and writes the call record into the two users' conversation. */
private fun StandInServer.finish(c: RtcCall, status: String) {
    c.status = status
    c.endedAt = now()
    callState(c)
    val caller = store.users.getValue(c.callerId)
    val callee = store.users.getValue(c.calleeId)
    val text = when (status) {
        "ended" -> "通话时长 %02d:%02d".format((c.duration ?: 0) / 60, (c.duration ?: 0) % 60)
        "canceled" -> "已取消"
        "rejected" -> "对方已拒绝"
        "timeout" -> "对方无应答"
        else -> "对方忙线中"
    }
    val content = JsonObject().apply {
        addProperty("text", text); addProperty("call_id", c.id); addProperty("media_type", c.mediaType)
        addProperty("status", status); addProperty("duration", c.duration ?: 0)
    }
    appendMessage(singleConv(caller, callee), c.callerId, "rtc_call", content)
    log("call ${c.id} $status")
}

private fun ossError(http: Int, code: String, message: String) = MockResponse().setResponseCode(http)
    .setHeader("Content-Type", "application/xml")
    .setBody("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>$code</Code><Message>$message</Message></Error>")

private fun StandInServer.keep(key: String, bytes: ByteArray, contentType: String, ownerId: Long?): String {
    store.objects[key] = StoredObject(bytes, contentType, ownerId)
    log("stored object $key (${bytes.size} bytes, $contentType)")
    return "$baseUrl/oss/$key"
}

internal fun StandInServer.rtcPushUploadRoutes() {
    // ---------------- RTC ----------------

    on("GET", "/api/v1/rtc/config") { req -> req.me; linkedMapOf("app_id" to rtcAppId, "appId" to rtcAppId) }

    on("GET", "/api/v1/rtc/token") { req ->
        val me = req.me
        val channel = req.query("channel")?.takeIf { it.isNotBlank() } ?: fail(E_PARAM, "缺少参数 channel")
        store.calls.values.firstOrNull { it.channel == channel && it.live && me.id in listOf(it.callerId, it.calleeId) }
            ?: fail(E_FORBIDDEN, "不在该通话中")
        linkedMapOf("token" to rtcToken(channel, me.id), "channel" to channel, "uid" to me.id, "expires_in" to TOKEN_TTL_S)
    }

    on("POST", "/api/v1/rtc/calls") { req ->
        val me = req.me
        val peer = userIn(me.tenantId, req.json.needLong("to_user_id", "toUserId", "user_id"))
        if (peer.id == me.id) fail(E_PARAM, "不能呼叫自己")
        val media = (req.json.str("media_type", "mediaType", "call_type") ?: "audio").lowercase()
        if (media !in setOf("audio", "video")) fail(E_PARAM, "media_type 应为 audio 或 video")
        val t = tenantOf(me)
        if (!t.allows(if (media == "video") "allow_video_call" else "allow_voice_call")) fail(E_FORBIDDEN, "该企业未开放${if (media == "video") "视频" else "语音"}通话")
        checkCanSend(singleConv(me, peer), me)
        if (store.calls.values.any { it.live && me.id in listOf(it.callerId, it.calleeId) }) fail(E_PARAM, "您正在通话中")
        val id = store.nextId("call")
        val c = RtcCall(id, "call_${id}_${hex(4)}", media, me.id, peer.id)
        store.calls[c.id] = c
        if (store.calls.values.any { it !== c && it.live && peer.id in listOf(it.callerId, it.calleeId) }) {
            finish(c, "busy")
            return@on callDto(c, me.id)
        }
        push(listOf(peer.id), "RTC_CALL_INVITE", linkedMapOf("call_id" to c.id, "channel" to c.channel, "media_type" to media,
            "from_user" to rtcUser(me.id), "to_user" to rtcUser(peer.id), "token" to rtcToken(c.channel, peer.id), "uid" to peer.id,
            "created_at" to iso(c.createdAt)))
        store.pushDevices.values.filter { it.userId == peer.id }.forEach { log("push (call) to user=${peer.id} device=${it.deviceId}: call ${c.id}") }
        timer.schedule({ synchronized(lock) { if (c.status == "ringing") finish(c, "timeout") } }, RING_TIMEOUT_S, TimeUnit.SECONDS)
        log("call ${c.id} ${me.id} -> ${peer.id} ($media)")
        callDto(c, me.id)
    }

    fun call(req: Req): RtcCall = store.calls[req.pathLong()]?.takeIf { req.me.id in listOf(it.callerId, it.calleeId) } ?: fail(E_NOT_FOUND, "通话不存在")

    on("POST", "/api/v1/rtc/calls/{id}/accept") { req ->
        val c = call(req)
        if (req.me.id != c.calleeId) fail(E_FORBIDDEN, "只有被叫方可以接听")
        if (c.status != "ringing") fail(E_PARAM, "通话已结束")
        c.status = "accepted"
        c.acceptedAt = now()
        callState(c)
        callDto(c, req.me.id)
    }
    on("POST", "/api/v1/rtc/calls/{id}/reject") { req ->
        val c = call(req)
        if (req.me.id != c.calleeId) fail(E_FORBIDDEN, "只有被叫方可以拒绝")
        if (c.status != "ringing") fail(E_PARAM, "通话已结束")
        finish(c, "rejected")
        Unit
    }
    on("POST", "/api/v1/rtc/calls/{id}/end") { req ->
        val c = call(req)
        when {
            !c.live -> fail(E_PARAM, "Call already ended")
            c.status == "accepted" -> finish(c, "ended")
            req.me.id == c.callerId -> finish(c, "canceled")
            else -> finish(c, "rejected")
        }
        Unit
    }

    // ---------------- push devices ----------------

    on("POST", "/api/v1/push/device") { req ->
        val me = req.me
        val b = req.json
        val id = b.need("device_id", "deviceId")
        val d = store.pushDevices.getOrPut(id) { PushDevice(id, me.id, "android", "", null, null, null) }
        d.userId = me.id
        d.type = b.str("device_type", "push_provider") ?: "android"
        d.token = b.need("push_token", "pushToken", "registration_id")
        d.name = b.str("device_name")
        d.key = b.str("push_encrypt_key")
        d.keyVersion = b.int("push_key_version")
        d.at = now()
        log("push device $id registered for user=${me.id} (${d.type})")
        Unit
    }
    on("DELETE", "/api/v1/push/device") { req ->
        val id = req.json.need("device_id", "deviceId")
        if (store.pushDevices[id]?.userId != req.me.id) fail(E_NOT_FOUND, "设备未注册")
        store.pushDevices.remove(id)
        Unit
    }
    on("POST", "/api/v1/push/test") { req ->
        val me = req.me
        val devices = store.pushDevices.values.filter { it.userId == me.id }
        if (devices.isEmpty()) fail(E_NOT_FOUND, "未注册推送设备")
        devices.forEach { log("push (test) to user=${me.id} device=${it.deviceId}: ${req.json.str("title")} / ${req.json.str("body")}") }
        Unit
    }

    // ---------------- upload ----------------

    on("GET", "/api/v1/upload/sts") { req ->
        val me = req.me
        val s = Sts(me.id, "STS.${hex(8)}", hex(16), hex(32), now() + 3600_000)
        store.sts[s.token] = s
        store.sts.values.removeIf { it.expiresAt < now() }
        val endpoint = "localhost:$port/oss"
        linkedMapOf(
            "accessKeyId" to s.accessKeyId, "accessKeySecret" to s.secret, "securityToken" to s.token,
            // expiration in whole seconds ("2026-01-01T00:00:00Z"), the form STS gives and the app parses
            "expiration" to Instant.ofEpochMilli(s.expiresAt).truncatedTo(ChronoUnit.SECONDS).toString(),
            "bucket" to BUCKET, "endpoint" to endpoint, "region" to "local",
            "baseUrl" to "$baseUrl/oss", "maxFileSizeMb" to MAX_FILE_MB, "maxImageSizeMb" to MAX_IMAGE_MB,
            "access_key_id" to s.accessKeyId, "access_key_secret" to s.secret, "security_token" to s.token,
            "base_url" to "$baseUrl/oss", "max_file_size_mb" to MAX_FILE_MB, "max_image_size_mb" to MAX_IMAGE_MB,
        )
    }

    on("PUT", "/oss/{*}") { req ->
        val key = req.pathString()
        val token = req.raw.getHeader("x-oss-security-token").orEmpty()
        val keyId = req.raw.getHeader("Authorization").orEmpty().removePrefix("OSS ").substringBefore(':')
        val s = store.sts[token]?.takeIf { it.accessKeyId == keyId }
            ?: return@on ossError(403, "InvalidAccessKeyId", "The OSS Access Key Id you provided does not exist in our records.")
        if (s.expiresAt <= now()) return@on ossError(403, "SecurityTokenExpired", "The security token you provided has expired.")
        val contentType = req.raw.getHeader("Content-Type").orEmpty()
        // The string to sign leaves the Content-MD5 slot empty and carries only the
        // x-oss-security-token header, whereas OSS signs the request's Content-MD5 value and every
        // x-oss- header in sorted order. An upload that sends either of these is refused here with
        // SignatureDoesNotMatch, though OSS would accept it. The Date header is signed but never
        // compared with the clock, so this stub never answers RequestTimeTooSkewed the way OSS
        // does.
        val toSign = "PUT\n\n$contentType\n${req.raw.getHeader("Date").orEmpty()}\nx-oss-security-token:$token\n/$BUCKET/$key"
        val expected = "OSS ${s.accessKeyId}:" + Base64.getEncoder().encodeToString(hmac("HmacSHA1", s.secret, toSign))
        if (req.raw.getHeader("Authorization") != expected) return@on ossError(403, "SignatureDoesNotMatch", "The request signature does not match.")
        val limitMb = if (key.startsWith("image/") || contentType.startsWith("image/")) MAX_IMAGE_MB else MAX_FILE_MB
        // The body is capped at 20 MB when the key or Content-Type starts with image/ and at 100
        // MB otherwise. OSS itself allows up to 5 GB in a single PUT, so larger objects that OSS
        // would store get EntityTooLarge here.
        if (req.bytes.size > limitMb.toLong() shl 20) return@on ossError(400, "EntityTooLarge", "Object exceeds ${limitMb}MB.")
        keep(key, req.bytes, contentType.ifEmpty { "application/octet-stream" }, s.userId)
        val md5 = MessageDigest.getInstance("MD5").digest(req.bytes).joinToString("") { "%02X".format(it) }
        MockResponse().setResponseCode(200).setHeader("ETag", "\"$md5\"").setHeader("x-oss-request-id", hex(12))
    }

    on("GET", "/oss/{*}") { req ->
        val o = store.objects[req.pathString()] ?: return@on ossError(404, "NoSuchKey", "The specified key does not exist.")
        MockResponse().setResponseCode(200).setHeader("Content-Type", o.contentType).setBody(Buffer().write(o.bytes))
    }

    val day = DateTimeFormatter.ofPattern("yyyy/MM/dd")
    for (kind in listOf("image", "audio", "video", "file")) {
        on("POST", "/api/v1/upload/$kind") { req ->
            val me = req.me
            val boundary = req.raw.getHeader("Content-Type")?.substringAfter("boundary=", "")?.trim('"')?.ifEmpty { null }
                ?: fail(E_PARAM, "需要 multipart/form-data")
            val reader = MultipartReader(Buffer().write(req.bytes), boundary)
            var stored: Map<String, Any?>? = null
            while (stored == null) {
                val part = reader.nextPart() ?: break
                val disposition = part.headers["Content-Disposition"].orEmpty()
                if (!disposition.contains("name=\"file\"")) continue
                val name = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)?.ifBlank { null } ?: "$kind.bin"
                val type = part.headers["Content-Type"] ?: "application/octet-stream"
                val bytes = part.body.readByteArray()
                val limitMb = if (kind == "image") MAX_IMAGE_MB else MAX_FILE_MB
                if (bytes.size > limitMb.toLong() shl 20) fail(E_PARAM, "文件不能超过${limitMb}MB")
                val ext = name.substringAfterLast('.', "").let { if (it.isEmpty()) "" else ".$it" }
                val url = keep("$kind/${LocalDate.now().format(day)}/${UUID.randomUUID()}$ext", bytes, type, me.id)
                stored = linkedMapOf("url" to url, "filename" to name, "size" to bytes.size.toLong(), "type" to kind, "mime_type" to type)
            }
            stored ?: fail(E_PARAM, "缺少文件字段 file")
        }
    }
}
