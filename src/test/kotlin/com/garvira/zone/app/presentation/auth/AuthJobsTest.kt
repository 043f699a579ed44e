package com.garvira.zone.app.presentation.auth

import androidx.datastore.preferences.core.edit
import com.garvira.zone.app.AppHarness
import com.garvira.zone.app.data.local.preferences.authDataStore
import com.garvira.zone.app.data.remote.TokenManager
import com.garvira.zone.app.util.CredentialManager
import com.garvira.zone.standin.Tenant
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** Sign-in jobs from the app's start: tenant code, register, login (wrong password, captcha, remember password), reset password, session restore, security notice and real-name gate on home, forced logout, log out. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AuthJobsTest {

    @get:Rule
    val app = AppHarness()

    private val phone = "13800000021"

    /** Types the image captcha the stand-in generated into the captcha dialog and confirms it. */
    private fun solveCaptcha() {
        app.waitForText("请输入图形验证码")
        app.waitUntil("captcha") { app.server.latestCaptchaId() != null }
        app.type("验证码", app.server.captchaCode(app.server.latestCaptchaId()!!)!!, inDialog = true)
        app.click("确认")
        app.waitUntil("SMS code for $phone") { app.server.latestSmsCode(phone) != null }
    }

    @Test
    fun registerOnTheRegisterScreenSignsInToHome() {
        app.startToLogin()
        app.click("进入企业")
        app.click("马上注册")
        app.waitForText("获取验证码")
        // the screen comes in over a few frames: type once its phone field is there
        app.waitUntil("phone field") { app.hasField("请输入手机号") }
        app.type("请输入手机号", phone)
        app.click("获取验证码")
        solveCaptcha()
        app.waitForText("s") // 60 s resend countdown
        assertTrue(app.texts().any { it.matches(Regex("\\d+s")) })
        app.type("请输入短信验证码", app.server.latestSmsCode(phone)!!)
        app.type("请输入密码", "password21")
        app.toggle("我已阅读并同意")
        app.click("注册")
        app.waitForText("我的", timeoutMs = 20_000)
        assertNotNull(app.server.userId(phone))
        assertNotNull(TokenManager.token)
        app.apiUser(phone, "password21", "web") // the password given on screen signs in (on the web, leaving the app signed in)
    }

    @Test
    fun rememberedPasswordIsFilledInAtTheNextStart() {
        app.register(phone, "password21")
        app.startToLogin()
        app.fillLogin(phone, "password21", rememberPassword = true)
        app.click("登录")
        app.waitForText("消息", timeoutMs = 20_000)
        // the session ends while the app is closed: the next start shows the login screen
        app.restart { TokenManager.clear(); runBlocking { app.context.authDataStore.edit { it.clear() } } }
        app.waitUntil("login screen") { app.texts().any { it == "进入企业" || it == "账号密码登录" } }
        if (!app.texts().contains("账号密码登录")) app.click("进入企业")
        app.waitForText(phone)
        app.click("密码显示切换")
        app.waitForText("password21")
    }

    @Test
    fun wrongPasswordShowsTheServersMessage() {
        app.register(phone, "password21")
        app.startToLogin()
        app.fillLogin(phone, "wrongpass1")
        app.click("登录")
        app.waitForText("账号或密码错误")
        assertNull(TokenManager.token)
        // let the snackbar time out here: its pending frame would stall the next test's Compose
        app.waitUntil("message gone", timeoutMs = 20_000) { app.texts().none { it.contains("账号或密码错误") } }
    }

    @Test
    fun resetPasswordOnTheForgotPasswordScreen() {
        app.register(phone, "password21")
        app.startToLogin()
        app.click("进入企业")
        app.click("忘记密码")
        app.waitForText("请输入手机号")
        app.type("请输入手机号", phone)
        app.click("获取验证码")
        solveCaptcha()
        app.type("请输入验证码", app.server.latestSmsCode(phone)!!)
        app.type("8-20位字母或数字组合", "newpass321")
        app.type("请再次确定密码", "newpass321")
        app.click("修改密码")
        app.waitForText("账号密码登录")
        app.apiUser(phone, "newpass321")
    }

    @Test
    fun sessionIsRestoredAtTheNextStart() {
        app.register(phone, "password21")
        app.startToLogin()
        app.login(phone, "password21")
        val token = TokenManager.token
        app.restart()
        app.waitForText("我的")
        assertFalse(app.texts().contains("账号密码登录"))
        assertEquals(token, TokenManager.token)
    }

    @Test
    fun logoutFromTheMeTabEndsTheSession() {
        app.register(phone, "password21")
        app.startToLogin()
        app.login(phone, "password21")
        val token = TokenManager.token!!
        app.logout()
        assertNull(TokenManager.token)
        app.waitUntil("session revoked") { synchronized(app.server.lock) { app.server.store.sessions[token]?.revoked != false } }
    }

    @Test
    fun aWrongTenantCodeShowsItsErrorAndARightOneOpensItsLogin() {
        synchronized(app.server.lock) { app.server.store.tenants["acme"] = Tenant(app.server.store.nextId("tenant"), "acme", "示例企业") }
        app.startToLogin()
        app.typeField("nope")
        app.click("进入企业")
        app.waitForText("企业码不存在")
        assertFalse(app.texts().contains("账号密码登录"))
        app.typeField("acme")
        app.click("进入企业")
        app.waitForText("账号密码登录")
        app.waitUntil("the verified tenant's name") { app.texts().contains("示例企业") }
        assertEquals("acme", CredentialManager(app.context).savedTenantCode)
    }

    @Test
    fun loginAsksForTheImageCaptchaAfterFailedTriesAndSignsInWithIt() {
        app.register(phone, "password21")
        val failures = { synchronized(app.server.lock) { app.server.store.loginFailures["${app.server.store.tenants.getValue("system").id}:$phone"] ?: 0 } }
        app.startToLogin()
        app.fillLogin(phone, "wrongpass1")
        for (n in 1..3) {
            app.waitUntil("login button") { app.texts().contains("登录") && app.enabled("登录") }
            app.click("登录")
            app.waitUntil("failed try $n") { failures() == n }
        }
        app.waitForText("看不清？点击图片刷新") // the captcha dialog
        app.click("取消")
        app.waitUntil("dialog closed") { app.texts().none { it.contains("看不清") } }
        app.typeField("password21", index = 1)
        app.click("登录")
        // the backend now wants the captcha first: the dialog opens again with this password pending
        app.waitForText("看不清？点击图片刷新")
        app.type("验证码", app.server.captchaCode(app.server.latestCaptchaId()!!)!!, inDialog = true)
        app.click("确认")
        app.waitForText("消息", timeoutMs = 20_000)
        assertNotNull(TokenManager.token)
        assertEquals(0, failures())
        // the signed-in session goes live (and the work after sign-in settles before the test ends)
        app.waitUntil("app online") { app.server.isOnline(app.server.userId(phone)!!) }
    }

    @Test
    fun signingInElsewhereOnAndroidLogsTheAppOut() {
        app.register(phone, "password21")
        app.startToLogin()
        app.login(phone, "password21")
        val myId = app.server.userId(phone)!!
        app.waitUntil("app online") { app.server.isOnline(myId) }
        val token = TokenManager.token
        app.apiUser(phone, "password21") // the same account on another android device
        app.waitForText("账号密码登录")
        assertNull(TokenManager.token)
        assertTrue(synchronized(app.server.lock) { app.server.store.sessions[token]?.revoked != false })
    }

    @Test
    fun securityNoticeOnHomeIsConfirmedOnceAndRemembered() {
        app.register(phone, "password21")
        app.startToLogin()
        app.login(phone, "password21")
        app.waitForText("为保障您的账号及资金安全")
        app.click("我已阅读并知晓", inDialog = true)
        // the real-name gate comes next: the notice is gone
        app.waitForText("实名认证提醒")
        assertFalse(app.texts().any { it.contains("安全提醒") })
        app.restart()
        app.waitForText("实名认证提醒")
        assertFalse(app.texts().any { it.contains("安全提醒") })
    }

    @Test
    fun realNameCheckThatCannotReachTheBackendSaysItFailed() {
        app.register(phone, "password21")
        app.startToLogin()
        app.login(phone, "password21")
        // the next start finds the backend gone: the gate's profile refresh fails
        app.restart { app.server.close() }
        app.waitUntil("the gate's failure toast") { ShadowToast.getTextOfLatestToast() == "实名校验失败" }
    }

    @Test
    fun realNameGateOnHomeLeadsToVerificationAndGoesAwayAfterIt() {
        val userId = app.register(phone, "password21")
        synchronized(app.server.lock) { app.server.store.users.getValue(userId).realName = "李四" } // a name on file, no id number yet
        app.startToLogin()
        app.login(phone, "password21")
        app.click("我已阅读并知晓", inDialog = true)
        app.waitForText("根据国家法律法规要求，您需先进行实名认证才能使用该项APP")
        app.click("去实名认证", inDialog = true)
        // the screen's own profile load fills the fields (the name masked): type only after it, or it overwrites what was typed
        app.waitForText("李*")
        app.typeField("张三") // the name field (its placeholder is gone)
        app.type("请输入证件号码", "11010519491231002X")
        app.click("提交")
        app.waitUntil("home without the gate") { app.texts().contains("我的") && app.texts().none { it.contains("实名认证提醒") } }
        assertEquals("11010519491231002X", synchronized(app.server.lock) { app.server.store.users.getValue(userId).idNo })
        val profileLoads = app.server.requestCount("GET", "/api/v1/me")
        app.restart()
        app.waitForText("我的")
        // the session check's profile load and then the gate's own
        app.waitUntil("the gate's profile refresh") { app.server.requestCount("GET", "/api/v1/me") >= profileLoads + 2 }
        app.idle()
        assertTrue(app.texts().none { it.contains("实名认证提醒") })
    }
}
