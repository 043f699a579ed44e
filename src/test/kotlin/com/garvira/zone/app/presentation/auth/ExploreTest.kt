package com.garvira.zone.app.presentation.auth

import com.garvira.zone.app.AppHarness
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ExploreTest {
    @get:Rule
    val app = AppHarness()

    private fun step(name: String, block: () -> Unit) {
        try { block() } catch (t: Throwable) { println("[$name] FAILED: $t") }
        app.shot(name)
    }

    private fun back() { app.activity.onBackPressedDispatcher.onBackPressed(); app.idle(500) }

    @Test
    fun exploreAuth() {
        app.startToLogin()
        step("x01-enter") { app.click("进入企业"); app.waitForText("账号密码登录") }
        step("x02-forgot") { app.click("忘记密码"); app.idle(500) }
        step("x03-forgot-code") { app.type("请输入手机号", "13800000009"); app.click("获取验证码"); app.idle(1500) }
        step("x04-back") { back(); back() }
        step("x05-register") { app.click("马上注册"); app.idle(500) }
        step("x06-reg-code") { app.type("请输入手机号", "13800000009"); app.click("获取验证码"); app.idle(1500) }
        step("x07-captcha") { app.type("验证码", app.server.captchaCode(app.server.latestCaptchaId()!!)!!); app.click("确认"); app.idle(1500) }
    }

    @Test
    fun exploreProfile() {
        app.register("13800000001", "password1", "演示用户")
        app.startToLogin()
        app.login("13800000001", "password1")
        step("y01-me") { app.click("我的"); app.idle(1000) }
        step("y02-edit") { app.click("演示用户"); app.idle(1000) }
        step("y03-nick") { app.click("昵称"); app.idle(1000) }
        step("y04-back") { back() }
        step("y05-qr") { app.click("二维码名片"); app.idle(1000) }
        step("y06-back") { back(); back() }
        step("y07-feedback") { app.click("意见反馈"); app.idle(1000) }
        step("y08-back") { back() }
        step("y09-about") { app.click("关于我们"); app.idle(1000) }
        step("y10-back") { back() }
        step("y11-settings") { app.click("设置"); app.idle(1000) }
        for ((n, item) in listOf("账号与安全", "登录设备管理", "新消息通知", "青少年模式", "清除缓存", "清空聊天记录", "注销账号", "退出登录").withIndex()) {
            step("z${n}a-$item") { app.click(item); app.idle(1000) }
            step("z${n}b-back") { back() }
        }
        step("w1-privacy") { app.navigate("privacy_settings"); app.idle(1000) }
        step("w2-history") { app.navigate("login_history"); app.idle(1000) }
        step("w3-realname") { app.navigate("real_name_auth"); app.idle(1000) }
        step("w4-notif") { app.navigate("notification_settings"); app.idle(1000) }
    }
}
