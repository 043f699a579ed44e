/*
 * STAND-IN BACKEND for local runs and tests. It is not the app's real server (which can't be had)
 * and not part of the app: a small in-memory replacement that answers every endpoint the app's
 * code calls (REST under /api/v1/... and /app-api/implatform/..., the OSS-style upload target
 * under /oss/...) and its WebSocket at /ws, computing every answer from the requests it has seen.
 *
 * - Envelope {code, message, data} with snake_case JSON; business errors come as HTTP 200 with a
 *   non-zero code (40001, 40101, 40301, 40311, 40312, 40321, 40331, 40332, 40401, 42901, 50001),
 *   a missing or stale access token as HTTP 401 / 40101.
 * - WebSocket: ws://host:port/ws?token=&device_type=&device_id=, frames {event, data, ts}.
 * - SMS and captcha codes are random and written to the log (stdout, prefix "[stand-in]").
 * - Seed: only tenant "system". Everything else is made by requests.
 *
 * In-process: StandInServer.start(port = 0) -> baseUrl / webSocketUrl / close().
 * Standalone: main() below (see README, "Stand-in backend").
 */
package com.garvira.zone.standin

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.HttpUrl
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.io.Closeable
import java.net.InetAddress
import java.security.MessageDigest
import java.security.SecureRandom
import java.time.Instant
import java.time.LocalTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/** Business error: answered as the envelope {code, message, data} with HTTP [http]. */
class ApiError(val code: Int, override val message: String, val data: Any? = null, val http: Int = 200) :
    RuntimeException(message)

internal fun fail(code: Int, message: String, data: Any? = null): Nothing = throw ApiError(code, message, data)

internal const val E_PARAM = 40001
internal const val E_AUTH = 40101
internal const val E_FORBIDDEN = 40301
internal const val E_NOT_FRIEND = 40311
internal const val E_BLOCKED = 40312
internal const val E_GROUP_PERM = 40321
internal const val E_RECALL_EXPIRED = 40331
internal const val E_SENSITIVE = 40332
internal const val E_NOT_FOUND = 40401
internal const val E_RATE = 42901

internal val gson = GsonBuilder().disableHtmlEscaping().create()
internal val random = SecureRandom()
private val isoFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC)

internal fun now(): Long = System.currentTimeMillis()
internal fun iso(ms: Long?): String? = ms?.let { isoFormat.format(Instant.ofEpochMilli(it)) }
internal fun hex(bytes: Int): String = ByteArray(bytes).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }
internal fun sha256(text: String): String =
    MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
internal fun digits(n: Int): String = (1..n).joinToString("") { random.nextInt(10).toString() }

/** The parsed request a handler works on. */
class Req internal constructor(private val server: StandInServer, val raw: RecordedRequest, private val pathArgs: List<String>) {
    val url: HttpUrl = raw.requestUrl!!
    val bytes: ByteArray = raw.body.clone().readByteArray()
    val json: JsonObject by lazy {
        if (bytes.isEmpty()) JsonObject() else JsonParser.parseString(String(bytes)).let {
            if (it.isJsonObject) it.asJsonObject else fail(E_PARAM, "请求体必须是 JSON 对象")
        }
    }
    internal val session: Session by lazy { server.authenticate(raw.getHeader("Authorization")) }
    internal val me: User get() = server.store.users.getValue(session.userId)

    fun query(name: String): String? = url.queryParameter(name)
    fun queryInt(name: String, def: Int): Int = query(name)?.toIntOrNull() ?: def
    fun queryLong(name: String): Long? = query(name)?.toLongOrNull()
    fun pathLong(i: Int = 0): Long = pathArgs[i].toLongOrNull() ?: fail(E_PARAM, "路径参数错误")
    fun pathString(i: Int = 0): String = pathArgs[i]
    fun ip(): String = raw.getHeader("X-Forwarded-For")?.substringBefore(',')?.trim()?.ifBlank { null } ?: "local"
}

// ---- JSON body helpers: each accepts several spellings (snake_case first) ----
internal fun JsonObject.el(vararg keys: String): JsonElement? = keys.firstNotNullOfOrNull { k -> get(k)?.takeUnless { it.isJsonNull } }
internal fun JsonObject.str(vararg keys: String): String? = el(*keys)?.let { if (it.isJsonPrimitive) it.asString else it.toString() }
internal fun JsonObject.long(vararg keys: String): Long? = el(*keys)?.let { e ->
    if (e.isJsonPrimitive) e.asString.trim().let { it.toLongOrNull() ?: it.toDoubleOrNull()?.toLong() } else null
}
internal fun JsonObject.int(vararg keys: String): Int? = long(*keys)?.toInt()
internal fun JsonObject.bool(vararg keys: String): Boolean? = el(*keys)?.let { e ->
    if (!e.isJsonPrimitive) null else when (e.asString.trim().lowercase()) { "true", "1" -> true; "false", "0" -> false; else -> null }
}
internal fun JsonObject.longs(vararg keys: String): List<Long> = el(*keys)?.let { e ->
    if (e.isJsonArray) e.asJsonArray.mapNotNull { runCatching { it.asString.trim().toLong() }.getOrNull() }
    else e.asString.trim().removePrefix("[").removeSuffix("]").split(',').mapNotNull { it.trim().toLongOrNull() }
} ?: emptyList()
internal fun JsonObject.strings(vararg keys: String): List<String> = el(*keys)?.let { e ->
    if (e.isJsonArray) e.asJsonArray.mapNotNull { if (it.isJsonPrimitive) it.asString else null } else listOf(e.asString)
} ?: emptyList()
internal fun JsonObject.need(vararg keys: String): String = str(*keys)?.trim()?.takeIf { it.isNotEmpty() } ?: fail(E_PARAM, "缺少参数 ${keys[0]}")
internal fun JsonObject.needLong(vararg keys: String): Long = long(*keys) ?: fail(E_PARAM, "缺少参数 ${keys[0]}")

internal class Route(val method: String, val regex: Regex, val handler: (Req) -> Any?)

/** A WebSocket connection of a signed-in device. */
internal class Conn(val ws: WebSocket, val userId: Long, val token: String, val deviceId: String, val deviceType: String)

internal class Ack(val ns: String, val id: Long, val at: Long)

/** Something removed, kept so that /sync can report deleted ids. */
internal class Tomb(val kind: String, val ownerId: Long?, val id: Long, val groupId: Long? = null, val at: Long = now())

/** All state, in memory. Guarded by [StandInServer.lock]. */
internal class Store {
    private val ids = HashMap<String, Long>()
    fun nextId(kind: String, first: Long = 1): Long = ((ids[kind] ?: (first - 1)) + 1).also { ids[kind] = it }

    val tenants = LinkedHashMap<String, Tenant>()
    val users = LinkedHashMap<Long, User>()
    val sessions = HashMap<String, Session>()
    val captchas = LinkedHashMap<String, Captcha>()
    val smsCodes = ArrayList<SmsCode>()
    val loginFailures = HashMap<String, Int>()
    val loginRecords = ArrayList<LoginRecord>()
    val feedbacks = ArrayList<Map<String, Any?>>()
    val reports = ArrayList<Map<String, Any?>>()
    val systemMessages = ArrayList<SysMsg>()
    var version = VersionInfo()
    val pushDevices = LinkedHashMap<String, PushDevice>()

    val convs = LinkedHashMap<Long, Conv>()
    val messages = HashMap<Long, Msg>()
    val favorites = LinkedHashMap<Long, Favorite>()
    val words = LinkedHashMap<Long, Word>()

    val friendships = LinkedHashMap<Pair<Long, Long>, Friendship>()
    val blocks = LinkedHashMap<Pair<Long, Long>, Long>()
    val friendRequests = LinkedHashMap<Long, FriendReq>()
    val groups = LinkedHashMap<Long, Group>()
    val joinRequests = LinkedHashMap<Long, JoinReq>()
    val groupFiles = LinkedHashMap<Long, GroupFile>()

    val moments = LinkedHashMap<Long, Moment>()
    val meetings = LinkedHashMap<Long, Meeting>()
    val dailyReports = ArrayList<DailyReport>()
    val mailbox = ArrayList<Map<String, Any?>>()
    val series = LinkedHashMap<Long, Series>()
    val works = LinkedHashMap<Long, Work>()

    val calls = LinkedHashMap<Long, RtcCall>()
    val sts = HashMap<String, Sts>()
    val objects = HashMap<String, StoredObject>()

    val tombs = ArrayList<Tomb>()
    val acks = HashMap<Long, MutableList<Ack>>()
    val conns = ArrayList<Conn>()
}

class StandInServer private constructor(private val web: MockWebServer) : Closeable {
    val port: Int get() = web.port
    /** e.g. "http://localhost:18080" (no trailing slash). */
    val baseUrl: String get() = "http://localhost:$port"
    /** e.g. "ws://localhost:18080/ws"; the app appends ?token=&device_type=android&device_id=. */
    val webSocketUrl: String get() = "ws://localhost:$port/ws"

    internal val lock = Any()
    internal val store = Store()
    internal val routes = ArrayList<Route>()
    internal val timer: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor { r ->
        Thread(r, "stand-in-timer").apply { isDaemon = true }
    }
    internal val rtcAppId = hex(16)
    internal val rtcSecret = hex(32)
    private val logLines = ArrayList<String>()
    private val requestCounts = HashMap<String, Int>()

    companion object {
        /** Starts the stand-in on [port] of this machine (0 = a free port). */
        @JvmStatic
        @JvmOverloads
        fun start(port: Int = 0): StandInServer {
            val web = MockWebServer()
            val server = StandInServer(web)
            web.dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse = server.dispatch(request)
            }
            web.start(InetAddress.getByName("localhost"), port)
            server.log("listening on ${server.baseUrl} (WebSocket ${server.webSocketUrl})")
            return server
        }
    }

    init {
        store.tenants["system"] = Tenant(store.nextId("tenant"), "system", "系统默认企业")
        authRoutes()
        chatRoutes()
        socialRoutes()
        momentWorkRoutes()
        rtcPushUploadRoutes()
    }

    override fun close() {
        synchronized(lock) { store.conns.toList().forEach { it.ws.close(1001, "server shutdown") } }
        timer.shutdownNow()
        web.shutdown()
    }

    // ---------------- in-process helpers for tests ----------------

    /** Every line the stand-in has logged (SMS codes, captcha codes, pushes, ...). */
    fun logLines(): List<String> = synchronized(lock) { logLines.toList() }

    /** How many [method] [path] requests (e.g. "GET", "/api/v1/me") the stand-in has answered. */
    fun requestCount(method: String, path: String): Int = synchronized(lock) { requestCounts["$method $path"] ?: 0 }

    /** The latest SMS code sent to [phone], as written to the log. */
    fun latestSmsCode(phone: String): String? = synchronized(lock) { store.smsCodes.lastOrNull { it.phone == phone }?.code }

    /** The code of captcha [captchaId] while it is unused, as written to the log. */
    fun captchaCode(captchaId: String): String? = synchronized(lock) { store.captchas[captchaId]?.code }

    /** The id of the most recently generated captcha that is still unused. */
    fun latestCaptchaId(): String? = synchronized(lock) { store.captchas.keys.lastOrNull() }

    /** The user id registered under [phoneOrUsername] in tenant [tenantCode]. */
    fun userId(phoneOrUsername: String, tenantCode: String = "system"): Long? = synchronized(lock) {
        val t = store.tenants[tenantCode.lowercase()] ?: return null
        store.users.values.firstOrNull { it.tenantId == t.id && (it.phone == phoneOrUsername || it.username == phoneOrUsername) }?.id
    }

    /** Whether [userId] has an open WebSocket. */
    fun isOnline(userId: Long): Boolean = synchronized(lock) { store.conns.any { it.userId == userId } }

    /** The acks {"type":"MESSAGE_ACK","message_id":N,"ns":..} received from [userId], as (ns, id). */
    fun acks(userId: Long): List<Pair<String, Long>> = synchronized(lock) { store.acks[userId].orEmpty().map { it.ns to it.id } }

    /** Ends every STS credential handed out so far, as its hour running out would (OSS then answers 403). */
    fun expireStsCredentials() = synchronized(lock) { store.sts.values.forEach { it.expiresAt = now() } }

    /** Adds a sensitive word; "high" words block a message (40332), others are replaced. */
    fun addSensitiveWord(word: String, level: String = "high", replacement: String = "***"): Long = synchronized(lock) {
        val w = Word(store.nextId("word"), word, level, replacement)
        store.words[w.id] = w
        w.id
    }

    /** Posts a system notice to [userId] (null: everyone). */
    fun sendSystemMessage(userId: Long?, title: String, content: String): Long = synchronized(lock) { systemNotice(userId, title, content) }

    /** Changes tenant settings (keys as in TenantBriefDto) and pushes TENANT_SETTINGS_CHANGED. */
    fun updateTenantSettings(tenantCode: String, settings: Map<String, Any>) = synchronized(lock) {
        val t = store.tenants[tenantCode.lowercase()] ?: error("no tenant $tenantCode")
        t.settings.putAll(settings)
        push(store.users.values.filter { it.tenantId == t.id }.map { it.id }, "TENANT_SETTINGS_CHANGED", t.settings)
    }

    // ---------------- core ----------------

    internal fun log(message: String) {
        val line = "[stand-in ${LocalTime.now()}] $message"
        println(line)
        synchronized(logLines) {
            logLines += line
            if (logLines.size > 5000) logLines.subList(0, 1000).clear()
        }
    }

    internal fun on(method: String, pattern: String, handler: (Req) -> Any?) {
        val rx = pattern.split('/').joinToString("/") { seg ->
            when {
                seg == "{*}" -> "(.+)"
                seg.startsWith("{") -> "(-?\\d+)"
                else -> Regex.escape(seg)
            }
        }
        routes += Route(method, Regex(rx), handler)
    }

    private fun envelope(http: Int, code: Int, message: String, data: Any?): MockResponse =
        MockResponse().setResponseCode(http)
            .setHeader("Content-Type", "application/json; charset=utf-8")
            .setBody(gson.toJson(linkedMapOf("code" to code, "message" to message, "data" to data)))

    private fun dispatch(raw: RecordedRequest): MockResponse {
        while (web.takeRequest(0, TimeUnit.NANOSECONDS) != null) Unit // MockWebServer keeps every request; drop them
        val url = raw.requestUrl ?: return envelope(400, E_PARAM, "bad request", null)
        val path = url.encodedPath
        val method = raw.method ?: "GET"
        if (path == "/ws") return synchronized(lock) { upgrade(url) }
        var pathExists = false
        for (route in routes) {
            val m = route.regex.matchEntire(path) ?: continue
            pathExists = true
            if (route.method != method) continue
            return try {
                val req = Req(this, raw, m.groupValues.drop(1))
                val result = synchronized(lock) { requestCounts.merge("$method $path", 1, Int::plus); route.handler(req) }
                if (result is MockResponse) result else envelope(200, 0, "ok", if (result == null || result == Unit) emptyMap<String, Any>() else result)
            } catch (e: ApiError) {
                log("$method $path -> ${e.code} ${e.message}")
                envelope(e.http, e.code, e.message, e.data)
            } catch (e: com.google.gson.JsonParseException) {
                envelope(200, E_PARAM, "请求参数错误", null)
            } catch (e: Exception) {
                log("$method $path -> 50001 $e\n${e.stackTraceToString()}")
                envelope(500, 50001, "服务器内部错误", null)
            }
        }
        return envelope(if (pathExists) 405 else 404, E_NOT_FOUND, "接口不存在: $method $path", null)
    }

    internal fun authenticate(header: String?): Session {
        val token = header?.trim()?.removePrefix("Bearer")?.trim().orEmpty()
        val s = store.sessions[token]
        if (s == null || s.revoked || s.accessExpiresAt < now() || store.users[s.userId]?.deactivated != false) {
            throw ApiError(E_AUTH, "未登录或登录已过期", http = 401)
        }
        s.lastActiveAt = now()
        return s
    }

    // ---------------- WebSocket ----------------

    private fun upgrade(url: HttpUrl): MockResponse {
        val token = url.queryParameter("token").orEmpty()
        val session = store.sessions[token]?.takeIf { !it.revoked && it.accessExpiresAt >= now() }
            ?: return envelope(401, E_AUTH, "未登录或登录已过期", null)
        val deviceId = url.queryParameter("device_id") ?: session.deviceId
        val deviceType = url.queryParameter("device_type") ?: session.platform
        return MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            var conn: Conn? = null

            override fun onOpen(webSocket: WebSocket, response: Response) = synchronized(lock) {
                val first = store.conns.none { it.userId == session.userId }
                conn = Conn(webSocket, session.userId, token, deviceId, deviceType).also { store.conns += it }
                log("ws open user=${session.userId} device=$deviceId")
                if (first) presence(session.userId, true)
            }

            override fun onMessage(webSocket: WebSocket, text: String) = synchronized(lock) {
                val c = conn ?: return@synchronized
                val frame = runCatching { JsonParser.parseString(text).asJsonObject }.getOrNull() ?: return@synchronized
                when {
                    frame.str("type") == "MESSAGE_ACK" -> frame.long("message_id")?.let { id ->
                        store.acks.getOrPut(c.userId) { ArrayList() } += Ack(frame.str("ns") ?: "m", id, now())
                        if (frame.str("ns") == "c") store.calls[id]?.let { call -> call.ackedBy += c.userId }
                    }
                    frame.str("event") == "ping" -> Unit
                    else -> log("ws ignored frame from user=${c.userId}: ${text.take(100)}")
                }
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                webSocket.close(1000, null)
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = drop()
            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = drop()

            private fun drop() = synchronized(lock) {
                val c = conn ?: return@synchronized
                conn = null
                store.conns.remove(c)
                log("ws closed user=${c.userId} device=${c.deviceId}")
                if (store.conns.none { it.userId == c.userId }) presence(c.userId, false)
            }
        })
    }

    internal fun frame(event: String, data: Any?): String = gson.toJson(linkedMapOf("event" to event, "data" to data, "ts" to now()))

    /** Sends {event, data, ts} to every open connection of [userIds]. */
    internal fun push(userIds: Collection<Long>, event: String, data: Any?) {
        val ids = userIds.toSet()
        val text = frame(event, data)
        store.conns.filter { it.userId in ids }.forEach { it.ws.send(text) }
    }

    /** FORCE_LOGOUT, then close code 4001, on the connections made with [tokens]. */
    internal fun forceLogout(tokens: Set<String>, reason: String) {
        store.conns.filter { it.token in tokens }.forEach {
            it.ws.send(frame("FORCE_LOGOUT", mapOf("reason" to reason)))
            it.ws.close(4001, reason)
            log("FORCE_LOGOUT user=${it.userId} device=${it.deviceId} reason=$reason")
        }
    }

    private fun presence(userId: Long, online: Boolean) {
        push(friendOwnersOf(userId), if (online) "USER_ONLINE" else "USER_OFFLINE", mapOf("user_id" to userId))
    }
}

/** Standalone: `mvn -B -o test-compile exec:java@stand-in [-Dstandin.port=18080]`, or a port as first argument. */
fun main(args: Array<String>) {
    val port = args.firstOrNull()?.toIntOrNull() ?: System.getProperty("standin.port")?.toIntOrNull() ?: 18080
    val server = StandInServer.start(port)
    println("Stand-in backend (not the real server): base URL ${server.baseUrl}, WebSocket ${server.webSocketUrl}. Ctrl+C stops it.")
    Runtime.getRuntime().addShutdownHook(Thread { server.close() })
    Thread.currentThread().join()
}
