package com.garvira.zone.app.data.push

import cn.jpush.android.api.NotificationMessage
import com.garvira.zone.app.AppHarness
import com.garvira.zone.app.data.remote.api.FriendApi
import com.garvira.zone.app.data.remote.dto.request.FriendRequestDto
import com.garvira.zone.app.presentation.chat.ChatFixture
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Push jobs from the app's start: device registration on login, a tapped notification opening its screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PushJobsTest {

    @get:Rule
    val app = AppHarness()

    @Test
    fun loginRegistersDeviceForPush() {
        val me = app.register("13900000001", "password1", "甲")
        app.startToLogin()
        app.login("13900000001", "password1")
        app.waitUntil("push device registered") { app.server.logLines().any { it.contains("push device") && it.contains("registered for user=$me") } }
    }

    @Test
    fun tappingFriendRequestNotificationOpensRequests() {
        app.register("13900000002", "password2", "乙")
        val b = app.apiUser("13900000002", "password2")
        val me = app.register("13900000001", "password1", "甲")
        runBlocking { b.api(FriendApi::class.java).sendFriendRequest(FriendRequestDto(me, "我是乙")).getDataOrThrow() }
        app.startToLogin()
        app.login("13900000001", "password1")

        // the SDK hands the tapped notification to the receiver, which starts MainActivity with nav_route
        JPushReceiver().onNotifyMessageOpened(app.context, NotificationMessage().apply {
            notificationId = 1; notificationTitle = "好友申请"; notificationContent = "乙请求添加您为好友"
            notificationExtras = """{"type":"friend_request"}"""
        })
        val started = shadowOf(app.application).nextStartedActivity
        val route = started.getStringExtra(PushRouter.EXTRA_NAV_ROUTE)
        assertEquals("friend_requests", route)
        app.navigate(route!!)
        app.waitForText("我是乙")
        assertTrue(app.texts().contains("通过验证"))
    }

    @Test
    fun logoutUnregistersTheDevice() {
        val me = app.register("13900000001", "password1", "甲")
        app.startToLogin()
        app.login("13900000001", "password1")
        val devices = { synchronized(app.server.lock) { app.server.store.pushDevices.values.count { it.userId == me } } }
        app.waitUntil("push device registered") { devices() == 1 }
        app.click("我的")
        app.click("设置")
        app.waitForText("退出登录")
        app.click("退出登录")
        app.waitForText("确定要退出登录吗")
        app.click("确定")
        app.waitForText("账号密码登录")
        app.waitUntil("push device unregistered") { devices() == 0 }
    }

    @Test
    fun launcherBadgeShowsUnreadCountOnResume() {
        val chat = ChatFixture(app) // 小红's first message waits unread
        chat.login()
        app.waitForText(ChatFixture.FIRST)
        val badge = { app.context.getSharedPreferences("jpush_sdk", 0).getInt("badge_number", -1) }
        assertEquals(-1, badge())
        app.pauseAndResume()
        app.waitUntil("badge set") { badge() == 1 }
    }
}
