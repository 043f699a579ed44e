/*
 * Stand-in backend (not the real server): tenants, captcha and SMS codes, register, login, token
 * refresh, logout, password reset/change, profile, privacy and notification settings, login
 * history and devices, feedback, reports, QR codes, system notices and version.
 */
package com.garvira.zone.standin

import java.awt.BasicStroke
import java.awt.Color
import java.awt.RenderingHints
import java.awt.geom.AffineTransform
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.URLEncoder
import java.time.LocalDate
import java.util.Base64
import java.util.UUID
import javax.imageio.ImageIO

/**
 * Each tenant starts with the same default flags and password policy in settings; brief() merges
 * all of these settings into the tenant's JSON next to id, code and name.
 */
internal class Tenant(val id: Long, val code: String, var name: String) {
    val settings = linkedMapOf<String, Any>(
        "allow_user_deactivate" to true, "allow_user_register" to true, "allow_change_password" to true,
        "allow_user_login" to true, "allow_friend_function" to true, "allow_group_message" to true,
        "allow_private_message" to true, "allow_group_search" to true, "allow_group_create" to true,
        "allow_group_dissolve" to true, "allow_group_admin" to true, "allow_voice_call" to true,
        "allow_video_call" to true, "show_message_read_status" to true, "push_encrypt_enabled" to false,
        "password_min_length" to 8, "password_require_letter" to true,
    )
    /**
     * A setting counts as allowed unless it is exactly Boolean false, so a key that is absent or
     * holds a number makes allows() return true.
     */
    fun allows(key: String) = settings[key] != false
}

/**
 * Register creates accounts with username and phone both set to the phone number. checkPassword
 * recomputes sha256 over the stored salt plus the candidate, and setPassword draws a new salt on
 * every change.
 */
internal class User(val id: Long, val tenantId: Long, var username: String, var phone: String, var nickname: String) {
    var salt = hex(8)
    var passwordHash = ""
    var avatar: String? = null
    var gender: String? = null
    var birthday: String? = null
    var province: String? = null
    var city: String? = null
    var signature: String? = null
    var email: String? = null
    var realName: String? = null
    var idNo: String? = null
    var allowFriendRequest = true
    /**
     * PUT notification-settings only updates keys already present here; the *_time keys are null
     * until set.
     */
    val notify = linkedMapOf<String, Any?>(
        "browser_notification_enabled" to true, "sound_enabled" to true, "dnd_enabled" to false,
        "dnd_start_time" to null, "dnd_end_time" to null, "priority_override_dnd" to false,
    )
    /**
     * Deactivation only sets this flag, and the user stays in store.users. Login, register, the
     * SMS checks, userIn and search all skip users with the flag set.
     */
    var deactivated = false
    val createdAt = now()
    var updatedAt = createdAt
    fun setPassword(pw: String) { salt = hex(8); passwordHash = sha256(salt + pw) }
    fun checkPassword(pw: String) = sha256(salt + pw) == passwordHash
}

/**
 * Sessions are stored in store.sessions under their current token. Refresh moves a session to a
 * new key, and logout or revocation only sets revoked, so history and device lists still see old
 * sessions.
 */
internal class Session(
    val userId: Long, var token: String, var refreshToken: String, val deviceId: String, val platform: String,
    val deviceName: String, val deviceModel: String, val osVersion: String, val appVersion: String, val ip: String,
) {
    val createdAt = now()
    var lastActiveAt = createdAt
    var accessExpiresAt = createdAt + ACCESS_TTL_MS
    var refreshExpiresAt = createdAt + REFRESH_TTL_MS
    var revoked = false
    var record: LoginRecord? = null

    companion object {
        /**
         * One day is 86,400,000 ms, reported to clients as expires_in 86400 seconds; the refresh
         * window is 30 days.
         */
        const val ACCESS_TTL_MS = 24 * 3600_000L
        const val REFRESH_TTL_MS = 30 * 24 * 3600_000L
    }
}

internal class Captcha(val id: String, val code: String, val expiresAt: Long)
/**
 * tries counts wrong guesses against this code; useSmsCode stops accepting it at 5 tries, and used
 * makes it single use.
 */
internal class SmsCode(val tenantId: Long, val phone: String, val type: String, val code: String, val sentAt: Long) { var tries = 0; var used = false }
internal class LoginRecord(val userId: Long, val session: Session, val at: Long) { var logoutAt: Long? = null }
internal class SysMsg(val id: Long, val userId: Long?, val title: String, val content: String, val at: Long) { val readBy = HashSet<Long>() }
internal class VersionInfo(val id: Long = 1, val version: String = "1.0.1", val description: String = "当前发布版本",
    val releaseDate: Long = now(), val forceUpdate: Boolean = false, val downloadUrl: String = "")
internal class PushDevice(val deviceId: String, var userId: Long, var type: String, var token: String, var name: String?, var key: String?, var keyVersion: Int?, var at: Long = now())

/**
 * After 3 failed logins under the same tenant and login key, the login route demands a captcha.
 */
private const val CAPTCHA_AFTER_FAILURES = 3
private const val SMS_TTL_MS = 5 * 60_000L
private const val SMS_INTERVAL_MS = 60_000L

// ---------------- DTO shapes ----------------

internal fun Tenant.brief(): Map<String, Any?> = linkedMapOf<String, Any?>("id" to id, "code" to code, "name" to name) + settings

/**
 * The avatar is sent under both avatar_url and avatar.
 */
internal fun User.brief(): Map<String, Any?> = linkedMapOf(
    "id" to id, "tenant_id" to tenantId, "username" to username, "nickname" to nickname,
    "avatar_url" to avatar, "avatar" to avatar,
)

/** UserDto as [viewer] sees [u]: private fields only for oneself. */
internal fun StandInServer.userDto(u: User, viewer: User): Map<String, Any?> {
    // Phone, email, real name and id number are null unless viewer and u are the same user. The
    // remark comes from the viewer's own friendship entry (viewer to u), and is_friend and
    // is_blocked are always false for oneself.
    val self = u.id == viewer.id
    return linkedMapOf(
        "id" to u.id, "tenant_id" to u.tenantId, "username" to u.username,
        "phone" to if (self) u.phone else null, "email" to if (self) u.email else null,
        "nickname" to u.nickname, "real_name" to if (self) u.realName else null, "id_no" to if (self) u.idNo else null,
        "avatar_url" to u.avatar, "avatar" to u.avatar, "gender" to u.gender, "birthday" to u.birthday,
        "province" to u.province, "city" to u.city, "signature" to u.signature,
        "is_friend" to (!self && isFriend(viewer.id, u.id)),
        "remark" to store.friendships[viewer.id to u.id]?.remark,
        "is_blocked" to (!self && store.blocks.containsKey(viewer.id to u.id)),
        "is_online" to store.conns.any { it.userId == u.id },
        "created_at" to iso(u.createdAt), "updated_at" to iso(u.updatedAt),
    )
}

/**
 * The code is trimmed and lowercased before lookup, so " ACME " finds the tenant stored under
 * "acme"; a null code is treated like an empty one.
 */
internal fun StandInServer.tenantOf(code: String?): Tenant =
    store.tenants[code?.trim()?.lowercase().orEmpty()] ?: fail(E_NOT_FOUND, "企业码不存在")

/**
 * first() throws NoSuchElementException if no tenant has the user's tenantId.
 */
internal fun StandInServer.tenantOf(user: User): Tenant = store.tenants.values.first { it.id == user.tenantId }

/**
 * A missing id, a user of another tenant and a deactivated user all give the same not-found error.
 */
internal fun StandInServer.userIn(tenantId: Long, id: Long): User =
    store.users[id]?.takeIf { it.tenantId == tenantId && !it.deactivated } ?: fail(E_NOT_FOUND, "用户不存在")

/**
 * Exactly 11 digits starting with 1, with no country prefix: "13800000000" passes and
 * "+8613800000000" fails.
 */
private fun checkPhone(phone: String) {
    if (!Regex("^1\\d{10}$").matches(phone)) fail(E_PARAM, "手机号格式不正确")
}

private fun checkPasswordPolicy(t: Tenant, pw: String) {
    // The minimum length falls back to 8 when the setting is absent or not a number.
    val min = (t.settings["password_min_length"] as? Number)?.toInt() ?: 8
    if (pw.length < min) fail(E_PARAM, "密码长度至少${min}位")
    // The letter rule applies only when the setting is exactly true. Char.isLetter is
    // Unicode-aware, so CJK characters also satisfy it.
    if (t.settings["password_require_letter"] == true && pw.none { it.isLetter() }) fail(E_PARAM, "密码需包含字母")
}

/** A captcha is single use: [id] is spent whether the code matches or not. */
private fun StandInServer.useCaptcha(id: String?, code: String?, failData: Any? = null) {
    // The captcha is removed before any check, so a wrong guess also spends it. A null or unknown
    // id counts as expired. failData lets login attach captcha_required to the error.
    val c = id?.let { store.captchas.remove(it) }
    if (c == null || c.expiresAt < now()) fail(E_PARAM, "图形验证码已失效，请刷新", failData)
    // The comparison ignores case and surrounding whitespace in the submitted code.
    if (!c.code.equals(code?.trim(), ignoreCase = true)) fail(E_PARAM, "图形验证码错误", failData)
}

private fun StandInServer.useSmsCode(t: Tenant, phone: String, type: String, code: String?) {
    // This picks the most recently stored unused code for this tenant, phone and type; codes older
    // than 5 minutes, or with 5 wrong tries, are rejected.
    val sms = store.smsCodes.lastOrNull { it.tenantId == t.id && it.phone == phone && it.type == type && !it.used }
    if (sms == null || sms.sentAt + SMS_TTL_MS < now() || sms.tries >= 5) fail(E_PARAM, "短信验证码已失效，请重新获取")
    // A wrong code costs one try and stays usable until the fifth miss. A match marks it used, so
    // the same code cannot register twice.
    if (sms.code != code?.trim()) { sms.tries++; fail(E_PARAM, "短信验证码错误") }
    sms.used = true
}

/** 7-segment digits drawn with lines (no fonts needed on a headless machine), plus noise. */
private fun captchaPng(code: String): String {
    // The image is 120 x 44. The fill below uses a light background with each channel between 235
    // and 254, and six random lines are drawn in darker colours.
    val w = 120; val h = 44
    val img = BufferedImage(w, h, BufferedImage.TYPE_INT_RGB)
    val g = img.createGraphics()
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
    g.color = Color(235 + random.nextInt(20), 235 + random.nextInt(20), 235 + random.nextInt(20))
    g.fillRect(0, 0, w, h)
    repeat(6) {
        g.color = Color(random.nextInt(200), random.nextInt(200), random.nextInt(200))
        g.drawLine(random.nextInt(w), random.nextInt(h), random.nextInt(w), random.nextInt(h))
    }
    // segments a b c d e f g as (x1, y1, x2, y2) in a 12 x 24 box
    val seg = arrayOf(intArrayOf(0, 0, 12, 0), intArrayOf(12, 0, 12, 12), intArrayOf(12, 12, 12, 24), intArrayOf(0, 24, 12, 24),
        intArrayOf(0, 12, 0, 24), intArrayOf(0, 0, 0, 12), intArrayOf(0, 12, 12, 12))
    // lit maps each digit to the segment letters it lights, and each letter indexes seg, so '7'
    // lights "abc": top, upper right and lower right. The code must be digits only, because any
    // other character indexes outside lit.
    val lit = arrayOf("abcdef", "bc", "abged", "abgcd", "fgbc", "afgcd", "afgedc", "abc", "abcdefg", "abcdfg")
    code.forEachIndexed { i, ch ->
        val saved = g.transform
        g.transform(AffineTransform().apply {
            // Glyphs start 26 px apart from x 14 with up to 4 px of jitter and y between 9 and 14.
            // For 4 digits the last 12 px glyph ends by x 108 and the bottom at most at 38, inside
            // the image apart from the shear.
            translate(14.0 + i * 26 + random.nextInt(5), 9.0 + random.nextInt(6))
            shear((random.nextDouble() - 0.5) * 0.4, 0.0)
        })
        g.stroke = BasicStroke(3f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND)
        g.color = Color(random.nextInt(120), random.nextInt(120), random.nextInt(160))
        lit[ch - '0'].forEach { s -> seg[s - 'a'].let { g.drawLine(it[0], it[1], it[2], it[3]) } }
        // Restoring the saved transform keeps each digit's translate and shear from adding onto
        // the next one.
        g.transform = saved
    }
    // 60 random pixels of any colour act as extra noise over the digits.
    repeat(60) { img.setRGB(random.nextInt(w), random.nextInt(h), random.nextInt(0xFFFFFF)) }
    g.dispose()
    val out = ByteArrayOutputStream()
    ImageIO.write(img, "png", out)
    // This returns plain Base64 of the PNG bytes, with no data-URI prefix.
    return Base64.getEncoder().encodeToString(out.toByteArray())
}

/** Chinese resident id: 17 digits + check character. */
private fun validIdNo(id: String): Boolean {
    // Uppercasing happens in the caller, but the pattern also accepts a lowercase x as the check
    // character.
    if (!Regex("^\\d{17}[\\dXx]$").matches(id)) return false
    val weights = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
    // Each of the first 17 digits is multiplied by its weight and the products are summed.
    val sum = (0 until 17).sumOf { (id[it] - '0') * weights[it] }
    // The remainder sum % 11 indexes the check string, so a remainder of 2 requires 'X'.
    // Characters 7 to 14 must also parse as a real yyyy-MM-dd calendar date.
    return "10X98765432"[sum % 11] == id[17].uppercaseChar() &&
        runCatching { LocalDate.parse("${id.substring(6, 10)}-${id.substring(10, 12)}-${id.substring(12, 14)}") }.isSuccess
}

/**
 * A null userId makes the notice a broadcast: the system-message page shows messages with no
 * userId to every user.
 */
internal fun StandInServer.systemNotice(userId: Long?, title: String, content: String): Long {
    val m = SysMsg(store.nextId("sysmsg"), userId, title, content, now())
    store.systemMessages += m
    log("system notice #${m.id} to ${userId ?: "everyone"}: $title")
    return m.id
}

/** Creates a session for [u] and signs out its other devices on the same platform (FORCE_LOGOUT, close 4001). */
private fun StandInServer.openSession(req: Req, u: User): Session {
    // Missing device fields become empty strings, and a missing device_id becomes a random
    // "unknown-" id, so such a login never matches an earlier device.
    val b = req.json
    val deviceId = b.str("device_id") ?: "unknown-${hex(4)}"
    // When neither key gives a value the platform is android, and that value decides which
    // sessions get replaced below.
    val platform = b.str("platform", "device_type") ?: "android"
    // This is computed before the new session exists, so it only reflects earlier logins from this
    // device.
    val knownDevice = store.sessions.values.any { it.userId == u.id && it.deviceId == deviceId }
    // Every live session of this user on the same platform is revoked, even one from this device.
    // Only sessions from other devices get forceLogout; a re-login on the same device just retires
    // its old token.
    val replaced = store.sessions.values.filter { it.userId == u.id && !it.revoked && it.platform == platform }
    replaced.forEach { it.revoked = true }
    forceLogout(replaced.filter { it.deviceId != deviceId }.map { it.token }.toSet(), "kicked_out")
    val s = Session(u.id, hex(24), hex(24), deviceId, platform, b.str("device_name") ?: "", b.str("device_model") ?: "",
        b.str("os_version") ?: "", b.str("app_version") ?: "", req.ip())
    store.sessions[s.token] = s
    s.record = LoginRecord(u.id, s, s.createdAt).also { store.loginRecords += it }
    // The new login record already counts, so the new-device notice is skipped on the user's first
    // ever session, including the one created at registration.
    if (!knownDevice && store.loginRecords.count { it.userId == u.id } > 1) {
        systemNotice(u.id, "新设备登录提醒", "您的账号于 ${iso(s.createdAt)} 在新设备 ${s.deviceName.ifBlank { deviceId }} 上登录，如非本人操作请及时修改密码。")
    }
    log("session user=${u.id} device=$deviceId platform=$platform")
    return s
}

/**
 * expires_in is given in seconds (86400); the access token itself is the session token.
 */
private fun StandInServer.authData(s: Session, u: User): Map<String, Any?> = linkedMapOf(
    "token" to s.token, "refresh_token" to s.refreshToken, "expires_in" to Session.ACCESS_TTL_MS / 1000,
    "user" to u.brief(), "tenant" to tenantOf(u).brief(),
)

/** Revokes [u]'s sessions except [keep]; their sockets get FORCE_LOGOUT + 4001. */
internal fun StandInServer.revokeSessions(u: User, keep: Session?, reason: String) {
    // keep is matched by identity; passing null revokes every live session of the user, including
    // the caller's.
    val gone = store.sessions.values.filter { it.userId == u.id && !it.revoked && it !== keep }
    gone.forEach { it.revoked = true }
    forceLogout(gone.map { it.token }.toSet(), reason)
}

internal fun StandInServer.authRoutes() {
    on("POST", "/api/v1/auth/tenant/verify") { req ->
        mapOf("tenant" to tenantOf(req.json.need("tenant_code", "tenantCode", "code")).brief())
    }

    on("GET", "/api/v1/captcha/generate") { _ ->
        val code = digits(4)
        // Captchas live 5 minutes. Expired ones are purged on each generate, after the new entry
        // is inserted, so the new entry is never the one removed.
        val id = UUID.randomUUID().toString()
        store.captchas[id] = Captcha(id, code, now() + 5 * 60_000)
        store.captchas.entries.removeIf { it.value.expiresAt < now() }
        log("CAPTCHA $id code=$code")
        mapOf("captcha_id" to id, "captcha_image" to captchaPng(code))
    }

    on("POST", "/api/v1/auth/sms/send") { req ->
        val b = req.json
        // The captcha is spent before the registration and rate checks, so a request rejected by
        // those checks still needs a new captcha.
        val t = tenantOf(b.need("tenant_code", "tenantCode"))
        val phone = b.need("phone")
        // The type defaults to "register" and is lowercased. Register requires an unused phone,
        // and every other type requires a registered one.
        val type = (b.str("type", "action") ?: "register").lowercase()
        checkPhone(phone)
        useCaptcha(b.str("captcha_id", "captchaId", "uuid"), b.str("captcha_code", "captchaCode"))
        val registered = store.users.values.any { it.tenantId == t.id && it.phone == phone && !it.deactivated }
        if (type == "register" && registered) fail(E_PARAM, "该手机号已注册")
        if (type != "register" && !registered) fail(E_NOT_FOUND, "该手机号未注册")
        val last = store.smsCodes.lastOrNull { it.tenantId == t.id && it.phone == phone && it.type == type }
        // Only one code per tenant, phone and type per 60 s. For example, a code sent 45.5 s ago
        // gives (60000 - 45500) / 1000 + 1 = 15 seconds to wait.
        if (last != null && now() - last.sentAt < SMS_INTERVAL_MS) fail(E_RATE, "操作过于频繁，请${(SMS_INTERVAL_MS - (now() - last.sentAt)) / 1000 + 1}秒后再试")
        val sms = SmsCode(t.id, phone, type, digits(6), now())
        store.smsCodes += sms
        log("SMS to $phone tenant=${t.code} type=$type code=${sms.code}")
        linkedMapOf("phone" to phone, "type" to type, "expires_in" to SMS_TTL_MS / 1000, "interval" to SMS_INTERVAL_MS / 1000)
    }

    on("POST", "/api/v1/auth/register") { req ->
        val b = req.json
        // The checks run in this order: tenant, register flag, phone format, duplicate phone,
        // password policy, then the SMS code. Any earlier failure therefore leaves the SMS code
        // unspent.
        val t = tenantOf(b.need("tenant_code", "tenantCode"))
        if (!t.allows("allow_user_register")) fail(E_FORBIDDEN, "该企业未开放注册")
        val phone = b.need("phone")
        checkPhone(phone)
        if (store.users.values.any { it.tenantId == t.id && it.phone == phone && !it.deactivated }) fail(E_PARAM, "该手机号已注册")
        val password = b.need("password")
        checkPasswordPolicy(t, password)
        useSmsCode(t, phone, "register", b.str("sms_code", "smsCode", "code"))
        // The nickname is trimmed and cut to 20 characters; a missing or blank one becomes a fixed
        // prefix plus the phone's last 4 digits.
        val nickname = b.str("nickname")?.trim()?.take(20)?.ifBlank { null } ?: "用户${phone.takeLast(4)}"
        val u = User(store.nextId("user", 10001), t.id, phone, phone, nickname)
        u.setPassword(password)
        store.users[u.id] = u
        log("registered user=${u.id} phone=$phone tenant=${t.code} invite=${b.str("invite_code").orEmpty()}")
        systemNotice(u.id, "欢迎注册", "欢迎加入${t.name}，${u.nickname}！")
        authData(openSession(req, u), u)
    }

    on("POST", "/api/v1/auth/login") { req ->
        val b = req.json
        // The tenant is checked first; a tenant with logins closed rejects before any failure
        // counting.
        val t = tenantOf(b.need("tenant_code", "tenantCode"))
        if (!t.allows("allow_user_login")) fail(E_FORBIDDEN, "该企业已关闭登录")
        val login = b.need("username", "login", "account", "phone")
        val password = b.str("password").orEmpty()
        // Failures are counted per tenant and lowercased login text, whether or not the account
        // exists, so "Alice" and "alice" share a counter.
        val key = "${t.id}:${login.lowercase()}"
        val failures = store.loginFailures[key] ?: 0
        if (failures >= CAPTCHA_AFTER_FAILURES) {
            val data = mapOf("captcha_required" to true, "remaining_attempts" to 0)
            if (b.str("captcha_id", "captchaId").isNullOrBlank()) fail(E_PARAM, "请输入图形验证码", data)
            // From the third failure on, each attempt must carry a fresh captcha; a missing
            // captcha id fails before any password check.
            useCaptcha(b.str("captcha_id", "captchaId"), b.str("captcha_code", "captchaCode"), data)
        }
        val u = store.users.values.firstOrNull {
            // The login matches a username ignoring case or a phone exactly. A missing password
            // becomes empty and fails checkPassword.
            it.tenantId == t.id && !it.deactivated && (it.username.equals(login, true) || it.phone == login)
        }
        if (u == null || !u.checkPassword(password)) {
            // n is the new failure count: after the first miss remaining_attempts is 2, and at the
            // third captcha_required becomes true with 0 remaining.
            val n = failures + 1
            store.loginFailures[key] = n
            fail(E_AUTH, "账号或密码错误", mapOf("captcha_required" to (n >= CAPTCHA_AFTER_FAILURES),
                "remaining_attempts" to (CAPTCHA_AFTER_FAILURES - n).coerceAtLeast(0)))
        }
        // A successful login clears the counter.
        store.loginFailures.remove(key)
        authData(openSession(req, u), u) + mapOf("captcha_required" to false, "remaining_attempts" to CAPTCHA_AFTER_FAILURES)
    }

    on("POST", "/api/v1/auth/refresh") { req ->
        val rt = req.json.need("refresh_token", "refreshToken")
        // A missing session, a revoked or expired one, a deactivated user or a user no longer in
        // the store all give HTTP 401.
        val s = store.sessions.values.firstOrNull { it.refreshToken == rt }
        if (s == null || s.revoked || s.refreshExpiresAt < now() || store.users[s.userId]?.deactivated != false) {
            throw ApiError(E_AUTH, "登录已过期，请重新登录", http = 401)
        }
        // Both tokens rotate and the session moves to the new key, so the old access token stops
        // resolving. Both expiries restart from now, so regular refreshes keep a session alive.
        store.sessions.remove(s.token)
        s.token = hex(24); s.refreshToken = hex(24)
        s.accessExpiresAt = now() + Session.ACCESS_TTL_MS
        s.refreshExpiresAt = now() + Session.REFRESH_TTL_MS
        store.sessions[s.token] = s
        log("token refreshed user=${s.userId} device=${s.deviceId}")
        linkedMapOf("token" to s.token, "refresh_token" to s.refreshToken, "expires_in" to Session.ACCESS_TTL_MS / 1000)
    }

    on("POST", "/api/v1/auth/logout") { req ->
        val s = req.session
        // The session is only flagged, not removed, and its login record gets a logout time. Only
        // sockets opened with this exact token are closed, with code 1000.
        s.revoked = true
        s.record?.logoutAt = now()
        store.conns.filter { it.token == s.token }.forEach { it.ws.close(1000, "logout") }
        log("logout user=${s.userId} device=${s.deviceId}")
        Unit
    }

    on("POST", "/api/v1/auth/reset-password") { req ->
        val b = req.json
        // The user must exist before the SMS code is checked, and the password policy runs before
        // the code is spent.
        val t = tenantOf(b.need("tenant_code", "tenantCode"))
        val phone = b.need("phone")
        val u = store.users.values.firstOrNull { it.tenantId == t.id && it.phone == phone && !it.deactivated } ?: fail(E_NOT_FOUND, "该手机号未注册")
        val pw = b.need("new_password", "newPassword", "password")
        checkPasswordPolicy(t, pw)
        useSmsCode(t, phone, "reset_password", b.str("sms_code", "smsCode", "code"))
        u.setPassword(pw)
        // With keep null every session is revoked, so all devices must log in again.
        revokeSessions(u, null, "auth_expired")
        systemNotice(u.id, "密码已重置", "您的登录密码已通过短信验证重置。")
        Unit
    }

    // ---------------- me / users ----------------

    on("GET", "/api/v1/me") { req -> userDto(req.me, req.me) }

    on("PUT", "/api/v1/me") { req ->
        val u = req.me
        val b = req.json
        b.str("nickname")?.trim()?.let { if (it.isEmpty() || it.length > 20) fail(E_PARAM, "昵称长度需为1-20个字符"); u.nickname = it }
        b.str("avatar_url", "avatar")?.let { u.avatar = it.ifBlank { null } }
        b.str("gender")?.lowercase()?.let { if (it !in setOf("male", "female", "unknown", "")) fail(E_PARAM, "性别取值错误"); u.gender = it.ifBlank { null } }
        b.str("birthday")?.let { if (it.isNotBlank() && runCatching { LocalDate.parse(it.take(10)) }.isFailure) fail(E_PARAM, "生日格式应为 yyyy-MM-dd"); u.birthday = it.ifBlank { null } }
        b.str("province")?.let { u.province = it.ifBlank { null } }
        b.str("city")?.let { u.city = it.ifBlank { null } }
        b.str("signature")?.let { if (it.length > 100) fail(E_PARAM, "个性签名不能超过100字"); u.signature = it.ifBlank { null } }
        b.str("email")?.let { u.email = it.ifBlank { null } }
        u.updatedAt = now()
        // The profile event goes to the users returned by friendOwnersOf plus the user, so their
        // other devices see the update.
        push(friendOwnersOf(u.id) + u.id, "USER_PROFILE_UPDATED", mapOf("user_id" to u.id))
        userDto(u, u)
    }

    on("GET", "/api/v1/me/qrcode") { req ->
        val u = req.me
        // The nickname is URL-encoded so spaces and CJK text survive inside the link.
        val content = "qrapp://user/${u.id}?name=${URLEncoder.encode(u.nickname, "UTF-8")}"
        linkedMapOf("qrcode" to content, "user_id" to u.id)
    }

    on("POST", "/api/v1/users/qrcode/parse") { req ->
        val me = req.me
        val raw = req.json.need("qrcode", "qr_code", "content", "text", "raw_value")
        val m = Regex("^qrapp://(user|group)/(\\d+)").find(raw) ?: fail(E_PARAM, "无法识别的二维码")
        val id = m.groupValues[2].toLong()
        if (m.groupValues[1] == "user") {
            val u = userIn(me.tenantId, id)
            linkedMapOf("type" to "user", "user_id" to u.id, "user" to userDto(u, me))
        } else {
            // A group that is dismissed or belongs to another tenant gives not-found, like a
            // missing one.
            val g = store.groups[id]?.takeIf { !it.dismissed && it.tenantId == me.tenantId } ?: fail(E_NOT_FOUND, "群组不存在")
            linkedMapOf("type" to "group", "group_id" to g.id, "group" to groupDto(g, me))
        }
    }

    on("GET", "/api/v1/users/search") { req ->
        val me = req.me
        // A blank keyword returns an empty list without scanning.
        val kw = req.query("keyword")?.trim().orEmpty()
        if (kw.isEmpty()) return@on mapOf("list" to emptyList<Any>())
        // Phone, username and id must match exactly (username ignoring case), while the nickname
        // matches any substring. The caller is excluded and the result is capped at 50.
        val found = store.users.values.filter {
            it.tenantId == me.tenantId && !it.deactivated && it.id != me.id &&
                (it.phone == kw || it.username.equals(kw, true) || it.nickname.contains(kw, true) || it.id.toString() == kw)
        }.take(50)
        mapOf("list" to found.map { userDto(it, me) })
    }

    on("GET", "/api/v1/users/{id}") { req -> userDto(userIn(req.me.tenantId, req.pathLong()), req.me) }

    on("GET", "/api/v1/me/privacy") { req -> mapOf("allow_friend_request" to req.me.allowFriendRequest) }
    on("PUT", "/api/v1/me/privacy") { req ->
        req.json.bool("allow_friend_request")?.let { req.me.allowFriendRequest = it }
        Unit
    }

    on("GET", "/api/v1/me/notification-settings") { req -> req.me.notify }
    on("PUT", "/api/v1/me/notification-settings") { req ->
        val n = req.me.notify
        // Only keys already in the map are read, and keys absent from the body keep their values.
        val b = req.json
        for (k in n.keys.toList()) {
            val e = b.el(k) ?: continue
            if (k.endsWith("_time")) {
                val v = e.asString
                // Times must be 24-hour HH:mm from 00:00 to 23:59, so "7:30" fails and "07:30"
                // passes. Every other key must be a boolean.
                if (!Regex("^([01]\\d|2[0-3]):[0-5]\\d$").matches(v)) fail(E_PARAM, "时间格式应为 HH:mm")
                n[k] = v
            } else n[k] = b.bool(k) ?: fail(E_PARAM, "$k 应为布尔值")
        }
        n
    }

    on("PUT", "/api/v1/me/password") { req ->
        val u = req.me
        val t = tenantOf(u)
        if (!t.allows("allow_change_password")) fail(E_FORBIDDEN, "该企业不允许修改密码")
        val old = req.json.need("old_password", "oldPassword")
        val new = req.json.need("new_password", "newPassword")
        if (!u.checkPassword(old)) fail(E_PARAM, "原密码错误")
        if (old == new) fail(E_PARAM, "新密码不能与原密码相同")
        checkPasswordPolicy(t, new)
        u.setPassword(new)
        revokeSessions(u, req.session, "auth_expired")
        systemNotice(u.id, "密码已修改", "您的登录密码已修改，其他设备需重新登录。")
        Unit
    }

    on("POST", "/api/v1/me/deactivate") { req ->
        val u = req.me
        if (!tenantOf(u).allows("allow_user_deactivate")) fail(E_FORBIDDEN, "该企业不允许注销账号")
        if (!u.checkPassword(req.json.need("password"))) fail(E_PARAM, "密码错误")
        val others = friendOwnersOf(u.id)
        store.friendships.keys.filter { it.first == u.id || it.second == u.id }.forEach { k ->
            store.friendships.remove(k)
            store.tombs += Tomb("friend", k.first, k.second)
        }
        push(others, "FRIEND_STATUS_CHANGED", mapOf("user_id" to u.id))
        u.deactivated = true
        u.updatedAt = now()
        revokeSessions(u, null, "auth_expired")
        log("deactivated user=${u.id}")
        Unit
    }

    on("POST", "/api/v1/me/real-name-auth") { req ->
        val u = req.me
        val name = req.json.need("name", "real_name")
        val idNo = req.json.need("id_no", "idNo").uppercase()
        if (!Regex("^[\\u4e00-\\u9fa5·]{2,20}$").matches(name)) fail(E_PARAM, "姓名格式不正确")
        if (!validIdNo(idNo)) fail(E_PARAM, "身份证号码格式不正确")
        u.realName = name; u.idNo = idNo; u.updatedAt = now()
        Unit
    }

    on("POST", "/api/v1/reports") { req ->
        val me = req.me
        val b = req.json
        val type = b.need("target_type", "targetType").lowercase()
        val id = b.needLong("target_id", "targetId")
        val reason = b.need("reason")
        val exists = when (type) {
            "user" -> store.users[id]?.tenantId == me.tenantId
            "group" -> store.groups.containsKey(id)
            "message" -> store.messages.containsKey(id)
            "conversation" -> store.convs.containsKey(id)
            "moment" -> store.moments.containsKey(id)
            "creation", "work" -> store.works.containsKey(id)
            else -> true
        }
        if (!exists) fail(E_NOT_FOUND, "举报对象不存在")
        val r = linkedMapOf("id" to store.nextId("report"), "user_id" to me.id, "target_type" to type, "target_id" to id,
            "reason" to reason, "evidence" to b.strings("evidence"), "created_at" to iso(now()))
        store.reports += r
        log("report #${r["id"]} by ${me.id}: $type $id ($reason)")
        Unit
    }

    on("POST", "/api/v1/feedbacks") { req ->
        val b = req.json
        val content = b.need("content")
        if (content.length > 1000) fail(E_PARAM, "反馈内容不能超过1000字")
        val f = linkedMapOf("id" to store.nextId("feedback"), "user_id" to req.me.id, "content" to content,
            "contact_info" to b.str("contact_info"), "attachment_urls" to b.strings("attachment_urls"), "created_at" to iso(now()))
        store.feedbacks += f
        log("feedback #${f["id"]} from ${req.me.id}")
        mapOf("id" to f["id"], "created_at" to f["created_at"])
    }

    // ---------------- security ----------------

    fun history(userId: Long, limit: Int) = store.loginRecords.filter { it.userId == userId }.sortedByDescending { it.at }
        .take(limit.coerceIn(1, 100)).map { r ->
            val s = r.session
            linkedMapOf("device_type" to s.platform, "device_name" to s.deviceName, "device_model" to s.deviceModel,
                "os_version" to s.osVersion, "app_version" to s.appVersion, "login_ip" to s.ip, "ip_location" to "",
                "user_agent" to "${s.platform}/${s.appVersion} (${s.deviceModel}; ${s.osVersion})",
                "login_at" to iso(r.at), "logout_at" to iso(r.logoutAt))
        }
    // Records are sorted newest first and the limit is clamped to 1 to 100, so limit=0 returns one
    // record. The per-user route below accepts only the caller's own id.
    on("GET", "/api/v1/security/login-history") { req -> history(req.me.id, req.queryInt("limit", 20)) }
    on("GET", "/api/v1/security/users/{id}/login-history") { req ->
        if (req.pathLong() != req.me.id) fail(E_FORBIDDEN, "只能查看自己的登录记录")
        history(req.me.id, req.queryInt("limit", 10))
    }
    on("GET", "/api/v1/security/devices") { req ->
        val me = req.me
        store.sessions.values.filter { it.userId == me.id }.groupBy { it.deviceId }.map { (deviceId, list) ->
            val s = list.maxBy { it.createdAt }
            // One entry is produced per device id. The device's newest session supplies the
            // details, last_active_at is the latest across its sessions, and is_active means at
            // least one of them is not revoked.
            linkedMapOf("device_id" to deviceId, "device_type" to s.platform, "device_name" to s.deviceName,
                "device_model" to s.deviceModel, "os_version" to s.osVersion, "app_version" to s.appVersion,
                "login_ip" to s.ip, "last_login_at" to iso(s.createdAt), "last_active_at" to iso(list.maxOf { it.lastActiveAt }),
                "is_current" to (deviceId == req.session.deviceId), "is_online" to store.conns.any { it.userId == me.id && it.deviceId == deviceId },
                "is_active" to list.any { !it.revoked })
        }
    }
    on("GET", "/api/v1/security/users/{id}/summary") { req ->
        val me = req.me
        val u = userIn(me.tenantId, req.pathLong())
        val sessions = store.sessions.values.filter { it.userId == u.id }
        val last = sessions.maxByOrNull { it.createdAt }
        val riskUsers = if (last == null || last.ip == "local") emptyList() else store.sessions.values
            .filter { it.ip == last.ip && it.userId != u.id }.mapNotNull { store.users[it.userId]?.nickname }.distinct()
        // friend_count counts only pairs with this user first; the remark is the one the target
        // set for the caller.
        linkedMapOf("user_id" to u.id, "last_login_ip" to last?.ip, "ip_location" to null,
            "last_login_device" to (last?.deviceName ?: ""), "last_active_at" to (iso(sessions.maxOfOrNull { it.lastActiveAt }) ?: ""),
            "is_online" to store.conns.any { it.userId == u.id }, "device_count" to sessions.map { it.deviceId }.distinct().size,
            "friend_count" to store.friendships.keys.count { it.first == u.id },
            "group_count" to store.groups.values.count { !it.dismissed && it.members.containsKey(u.id) },
            "peer_remark_for_me" to store.friendships[u.id to me.id]?.remark,
            "ip_risk_detected" to riskUsers.isNotEmpty(), "ip_risk_users" to riskUsers)
    }

    // ---------------- system messages / version (/app-api/implatform) ----------------

    on("GET", "/app-api/implatform/system-message/page") { req ->
        val me = req.me
        // Broadcasts (null userId) and the caller's own notices are listed newest id first. With
        // pageNo 2 and pageSize 10 the first 10 are skipped; pageSize is clamped to 1 to 100.
        val mine = store.systemMessages.filter { it.userId == null || it.userId == me.id }.sortedByDescending { it.id }
        val size = req.queryInt("pageSize", 10).coerceIn(1, 100)
        val page = req.queryInt("pageNo", 1).coerceAtLeast(1)
        linkedMapOf("list" to mine.drop((page - 1) * size).take(size).map { m ->
            linkedMapOf("id" to m.id, "sendId" to 0, "sendNickName" to "系统通知", "recvIds" to listOf(me.id),
                "content" to gson.toJson(linkedMapOf("id" to m.id, "title" to m.title, "content" to m.content,
                    "coverUrl" to null, "intro" to m.content.take(40))),
                "type" to 1, "status" to if (me.id in m.readBy) 1 else 0, "sendTime" to m.at,
                "messageId" to "sys-${m.id}", "createTime" to m.at)
        }, "total" to mine.size)
    }
    on("PUT", "/app-api/implatform/system-message/readed") { req ->
        val me = req.me
        // Marks every visible notice, including broadcasts, as read for this user only, because
        // readBy holds user ids.
        store.systemMessages.filter { it.userId == null || it.userId == me.id }.forEach { it.readBy += me.id }
        Unit
    }
    on("GET", "/app-api/implatform/system/getSystemVersion") { _ ->
        val v = store.version
        // The version is a single stored record and releaseDate is sent as raw milliseconds,
        // unlike other timestamps, which go through iso().
        linkedMapOf("id" to v.id, "version" to v.version, "description" to v.description, "releaseDate" to v.releaseDate,
            "forceUpdate" to v.forceUpdate, "downloadUrl" to v.downloadUrl)
    }
}
