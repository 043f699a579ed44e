package com.garvira.zone.app.presentation.profile

import com.garvira.zone.app.AppHarness
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Profile and settings jobs from the app's start, signed in and on the 我的 tab. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProfileJobsTest {

    @get:Rule
    val app = AppHarness()

    private var userId = 0L

    @Before
    fun signIn() {
        userId = app.register("13800000031", "password31", "演示用户")
        app.startToLogin()
        app.login("13800000031", "password31")
        app.click("我的")
        app.waitForText("意见反馈")
    }

    private fun <T> stored(read: () -> T): T = synchronized(app.server.lock) { read() }

    @Test
    fun editNicknameIsSavedToTheBackend() {
        app.click("演示用户")
        app.waitForText("个人信息")
        app.click("昵称")
        app.waitForText("设置昵称")
        app.typeField("新昵称")
        app.click("完成")
        app.waitUntil("nickname saved") { stored { app.server.store.users.getValue(userId).nickname } == "新昵称" }
        app.waitForText("新昵称")
    }

    @Test
    fun feedbackIsSubmitted() {
        app.click("意见反馈")
        app.waitForText("问题反馈")
        app.type("为了更好的帮您解决问题", "消息发送偶尔失败")
        app.click("提交")
        app.waitUntil("feedback stored") { stored { app.server.store.feedbacks.any { it.values.contains("消息发送偶尔失败") } } }
    }

    @Test
    fun aboutUsShowsTheVersion() {
        app.click("关于我们")
        app.waitForText("Version:")
    }

    @Test
    fun loginHistoryListsThisDevice() {
        app.click("设置")
        app.waitForText("退出登录")
        app.click("登录设备管理")
        app.waitForText("登录记录")
        app.waitForText("Android")
    }

    @Test
    fun realNameVerificationIsSentToTheBackend() {
        app.navigate("real_name_auth")
        app.waitForText("请输入真实姓名")
        app.idle(1_000) // the screen transition
        app.type("请输入真实姓名", "张三")
        app.type("请输入证件号码", "11010519491231002X")
        app.click("提交")
        app.waitUntil("real name stored") { stored { app.server.store.users.getValue(userId).idNo } == "11010519491231002X" }
        assertEquals("张三", stored { app.server.store.users.getValue(userId).realName })
    }

    @Test
    fun notificationSwitchIsSavedToTheBackend() {
        val before = stored { HashMap(app.server.store.users.getValue(userId).notify) }
        app.click("设置")
        app.waitForText("退出登录")
        app.click("新消息通知")
        app.waitForText("关闭后将不再收到任何通知")
        app.flip("消息通知")
        app.waitUntil("notification settings saved") { stored { app.server.store.users.getValue(userId).notify != before } }
    }

    @Test
    fun privacySwitchIsSavedToTheBackend() {
        app.click("设置")
        app.waitForText("退出登录")
        app.click("隐私政策")
        app.waitForText("是否允许添加我为好友")
        app.flip("是否允许添加我为好友")
        app.waitUntil("privacy saved") { !stored { app.server.store.users.getValue(userId).allowFriendRequest } }
    }

    @Test
    fun myQrCodeShowsTheCard() {
        app.click("演示用户")
        app.waitForText("二维码名片")
        app.click("二维码名片")
        app.waitForText("扫一扫添加我为好友")
        app.waitUntil("the card's name") { app.texts().contains("演示用户") }
    }
}
