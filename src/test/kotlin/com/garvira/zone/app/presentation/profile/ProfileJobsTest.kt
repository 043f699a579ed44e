/*
 * Each test starts from signIn: it registers a user, logs in through the UI, opens the 我的 tab and
 * waits for 意见反馈 to appear. The test then clicks through profile and settings screens, and checks
 * the result in the server's store, in local preferences, or in the activities and services
 * Robolectric records as started. Store reads go through stored, which takes the server's lock.
 * Several steps must wait for a screen's own load before typing, as the inline comments note, or
 * that load overwrites the edit.
 */
package com.garvira.zone.app.presentation.profile

import com.garvira.zone.app.AppHarness
import com.garvira.zone.app.data.local.preferences.RealtimeMessagePreferences
import com.garvira.zone.app.data.local.preferences.TeenagerModePreferences
import com.garvira.zone.app.data.remote.TokenManager
import com.garvira.zone.app.data.remote.api.ConversationApi
import com.garvira.zone.app.data.remote.api.FriendApi
import com.garvira.zone.app.data.remote.api.MessageApi
import com.garvira.zone.app.data.remote.dto.request.CreateConversationRequest
import com.garvira.zone.app.data.remote.dto.request.FriendRequestDto
import com.garvira.zone.app.data.remote.dto.request.FriendRequestIdRequest
import com.garvira.zone.app.data.remote.dto.request.SendMessageContent
import com.garvira.zone.app.data.remote.dto.request.SendMessageRequest
import com.garvira.zone.app.data.websocket.WebSocketForegroundService
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.annotation.GraphicsMode

/** Profile and settings jobs from the app's start, signed in and on the 我的 tab. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProfileJobsTest {

    @get:Rule
    val app = AppHarness()

    /**
     * Set by signIn before each test; it stays 0 until then.
     */
    private var userId = 0L

    @Before
    fun signIn() {
        userId = app.register("13800000031", "password31", "演示用户")
        app.startToLogin()
        app.login("13800000031", "password31")
        app.click("我的")
        app.waitForText("意见反馈")
    }

    /**
     * Reads the server's store while holding the server's lock object, so the read does not
     * interleave with other code that synchronizes on that same lock.
     */
    private fun <T> stored(read: () -> T): T = synchronized(app.server.lock) { read() }

    @Test
    fun editNicknameIsSavedToTheBackend() {
        app.click("演示用户")
        // the screen's own profile load (the masked phone comes with it): edit only after it, or it puts the old nickname back
        app.waitForText("138********")
        app.click("昵称")
        app.waitForText("设置昵称")
        app.typeField("新昵称")
        app.click("完成")
        // The change is checked on the server first, then on screen.
        app.waitUntil("nickname saved") { stored { app.server.store.users.getValue(userId).nickname } == "新昵称" }
        app.waitForText("新昵称")
    }

    @Test
    fun feedbackIsSubmitted() {
        app.click("意见反馈")
        app.waitForText("问题反馈")
        // the counter allows 2000 characters, the backend takes 1000: the refusal shows and the form stays
        app.type("为了更好的帮您解决问题", "闪".repeat(1001))
        app.click("提交")
        // The latest toast is polled because the refusal arrives from the backend after the click.
        app.waitUntil("refused") { ShadowToast.getTextOfLatestToast() == "反馈内容不能超过1000字" }
        // The form is still open after the refusal.
        assertTrue(app.texts().contains("问题反馈"))
        app.typeField("消息发送偶尔失败")
        app.click("提交")
        // Feedback entries are stored as maps, so any value holding the typed text counts.
        app.waitUntil("feedback stored") { stored { app.server.store.feedbacks.any { it.values.contains("消息发送偶尔失败") } } }
        app.waitUntil("left once submitted") { "问题反馈" !in app.texts() }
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
        // The login record for this device shows Android.
        app.waitForText("Android")
    }

    @Test
    fun realNameVerificationIsSentToTheBackend() {
        stored { app.server.store.users.getValue(userId).realName = "李四" } // a name on file, no id number yet
        app.navigate("real_name_auth")
        // the screen's own profile load fills the fields (the name masked): type only after it, or it overwrites what was typed
        app.waitForText("李*")
        app.typeField("张三") // the name field (its placeholder is gone)
        app.type("请输入证件号码", "11010519491231002X")
        app.click("提交")
        // The id number stored on the server is the sign that the submit went through; the name is
        // checked as well, so the typed one replaced 李四.
        app.waitUntil("real name stored") { stored { app.server.store.users.getValue(userId).idNo } == "11010519491231002X" }
        assertEquals("张三", stored { app.server.store.users.getValue(userId).realName })
    }

    @Test
    fun notificationSwitchIsSavedToTheBackend() {
        // A HashMap copy, so later changes to the stored map cannot also change before.
        val before = stored { HashMap(app.server.store.users.getValue(userId).notify) }
        app.click("设置")
        app.waitForText("退出登录")
        app.click("新消息通知")
        app.waitForText("关闭后将不再收到任何通知")
        app.flip("消息通知")
        // Any difference counts; the test does not pin which setting the flip changed.
        app.waitUntil("notification settings saved") { stored { app.server.store.users.getValue(userId).notify != before } }
    }

    @Test
    fun privacySwitchIsSavedToTheBackend() {
        app.click("设置")
        app.waitForText("退出登录")
        app.click("隐私政策")
        app.waitForText("是否允许添加我为好友")
        app.flip("是否允许添加我为好友")
        // Passes once the stored flag reads false, so the flip is expected to turn friend requests
        // off.
        app.waitUntil("privacy saved") { !stored { app.server.store.users.getValue(userId).allowFriendRequest } }
    }

    @Test
    fun qrBusinessCardOpensFromEditProfile() {
        app.click("演示用户")
        app.waitForText("二维码名片")
        app.click("二维码名片")
        // a dialog over edit profile: the card with its name and code
        app.waitUntil("the card dialog") { app.windows().size > 1 && app.texts().contains("扫一扫添加我为好友") }
        // The name appears at least twice: once on the edit-profile screen and once on the card.
        app.waitUntil("the card's name") { app.texts().count { it == "演示用户" } >= 2 }
        // Counts the card's request for its code on the server.
        app.waitUntil("the code fetched") { stored { app.server.requestCount("GET", "/api/v1/me/qrcode") } > 0 }
    }

    private fun openSettings() {
        app.click("设置")
        app.waitForText("退出登录")
    }

    @Test
    fun changePasswordInItsActivityChecksTheRepeatAndSavesTheNewOne() {
        openSettings()
        app.click("账号与安全")
        // Robolectric records the started activity without launching it; nextStartedActivity takes
        // it off the queue.
        val started = shadowOf(app.activity).nextStartedActivity
        assertEquals(ChangePasswordActivity::class.java.name, started.component?.className)
        // Launches that same intent so the password screen actually runs.
        val screen = app.open(ChangePasswordActivity::class.java, started)
        app.waitForText("请输入当前密码")
        // Indexes 0, 1 and 2 are the current, new and repeat fields.
        app.typeField("password31", 0)
        app.typeField("newpass321", 1)
        app.typeField("newpass322", 2)
        app.click("修改密码")
        // The repeat differs from the new password, so the screen refuses.
        app.waitForText("两次输入密码不一致")
        // The repeat field is corrected before the second submit.
        app.typeField("newpass321", 2)
        app.click("修改密码")
        app.waitUntil("activity finished") { screen.isFinishing }
        // Signing in over the API with the new password serves as the check that the backend saved
        // it.
        app.apiUser("13800000031", "newpass321", platform = "web")
    }

    @Test
    fun teenagerModeIsTurnedOnWithAPasswordAndOffOnlyWithIt() {
        val prefs = TeenagerModePreferences(app.context)
        try {
            openSettings()
            app.click("青少年模式")
            app.waitForText("青少年模式未开启")
            app.click("开启青少年模式")
            app.waitForText("设置独立密码")
            app.typeField("1234")
            app.click("确定")
            app.waitForText("青少年模式已开启")
            // The password set here is the one the switch-off is checked against.
            assertTrue(runBlocking { prefs.isTeenagerModeEnabled(userId) })
            app.click("关闭青少年模式")
            app.waitForText("请输入4位数字密码")
            app.typeField("9999")
            app.click("确定")
            app.waitForText("密码错误")
            // A wrong password leaves the mode on.
            assertTrue(runBlocking { prefs.isTeenagerModeEnabled(userId) })
            app.typeField("1234")
            app.click("确定")
            app.waitForText("青少年模式未开启")
            assertFalse(runBlocking { prefs.isTeenagerModeEnabled(userId) })
        } finally {
            // the preferences outlive the test (one DataStore a process) and the next test's user has this id again
            runBlocking { prefs.setTeenagerMode(userId, false); prefs.setTeenagerPassword(userId, "") }
        }
    }

    @Test
    fun clearAllChatsEmptiesTheConversationsOnTheBackend() {
        // Waits for the connection before the peer's message is sent.
        app.waitUntil("app online") { app.server.isOnline(userId) }
        app.register("13800000032", "password32", "小红")
        val me = app.apiUser("13800000031", "password31", platform = "web")
        val peer = app.apiUser("13800000032", "password32")
        val convId = runBlocking {
            peer.api(FriendApi::class.java).sendFriendRequest(FriendRequestDto(me.id, "hi")).getDataOrThrow()
            val request = me.api(FriendApi::class.java).getFriendRequests().getDataOrThrow().list.first()
            me.api(FriendApi::class.java).acceptFriendRequest(FriendRequestIdRequest(request.id)).getDataOrThrow()
            // The peer opens a single chat with me and sends one text, whose id is then checked on
            // the server.
            val id = peer.api(ConversationApi::class.java).createSingleConversation(CreateConversationRequest("single", me.id)).getDataOrThrow().id
            peer.api(MessageApi::class.java).sendMessage(SendMessageRequest(id, "text", SendMessageContent(text = "你好，在吗"))).getDataOrThrow()
            id
        }
        // the conversation list stays composed but hidden under the 我的 tab: look at it on the 消息 tab
        app.click("消息")
        app.waitForText("你好，在吗")
        app.click("我的")
        openSettings()
        app.click("清空聊天记录")
        app.waitForText("确定清空所有聊天记录")
        app.click("确定")
        // Cleared means this user's clearedSeq has reached the conversation's lastSeq.
        app.waitUntil("cleared on the backend") { stored { app.server.store.convs.getValue(convId).let { it.st(userId).clearedSeq == it.lastSeq } } }
        // Leaves settings so the 消息 tab can be reached again.
        app.back()
        app.click("消息")
        app.waitUntil("preview gone from the list") { app.texts().none { it.contains("你好，在吗") } }
    }

    @Test
    fun deactivateAccountWithItsPasswordSignsOut() {
        openSettings()
        app.click("注销账号")
        app.waitForText("密码")
        app.typeField("password31")
        app.click("确定")
        // Either login screen counts.
        app.waitUntil("login screen") { app.texts().any { it == "进入企业" || it == "账号密码登录" } }
        // The account is flagged deactivated on the server and the local token is gone.
        assertTrue(stored { app.server.store.users.getValue(userId).deactivated })
        assertNull(TokenManager.token)
    }

    @Test
    fun avatarPickedAndCroppedInTheSelectorIsUploaded() {
        app.click("演示用户")
        app.waitForText("个人信息")
        app.click("头像")
        app.waitForText("从相册选择")
        app.click("从相册选择")
        // the selector's own screen opens; the user's pick comes back, cropped, through its result listener
        assertEquals(PictureSelectorSupporterActivity::class.java.name, shadowOf(app.activity).nextStartedActivityForResult.intent.component?.className)
        // A 4096-byte file in the cache directory is handed over as the cropped image.
        val cropped = File(app.context.cacheDir, "avatar_crop.jpg").apply { writeBytes(ByteArray(4096) { 7 }) }
        // Calls the selector's result listener directly with one picked item whose cutPath is that
        // file, as the selector would after cropping.
        SelectorProviders.getInstance().selectorConfig.onResultCallListener.onResult(arrayListOf(LocalMedia().apply {
            path = "content://media/external/images/media/7"
            cutPath = cropped.absolutePath
            mimeType = "image/jpeg"
        }))
        // The stored avatar must be a URL under the server's /oss/ path, so the upload went
        // through.
        app.waitUntil("avatar saved") { stored { app.server.store.users.getValue(userId).avatar }?.startsWith("${app.server.baseUrl}/oss/") == true }
        app.waitUntil("toast") { ShadowToast.getTextOfLatestToast() == "头像更新成功" }
    }

    @Test
    fun clearCacheDeletesTheCacheFiles() {
        // A nested directory and a top-level file, so both file and folder deletion are covered.
        val download = File(app.context.cacheDir, "downloads/合同.pdf").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(2048)) }
        val voice = File(app.context.cacheDir, "voice_1.m4a").apply { writeBytes(ByteArray(1024)) }
        openSettings()
        app.click("清除缓存")
        app.waitForText("确定清空本地的缓存数据")
        app.click("确定", inDialog = true)
        // The downloads folder itself must be gone too, not only its file.
        app.waitUntil("cache files deleted") { !download.exists() && !voice.exists() && !download.parentFile!!.exists() }
        // Neither the confirmation text nor a failure message is left on screen.
        assertFalse(app.texts().any { it.contains("确定清空本地的缓存数据") || it.contains("清除缓存失败") })
    }

    @Test
    fun realtimeSwitchIsSavedKeepsTheConnectionInTheBackgroundAndIsShownAfterRestart() {
        app.waitUntil("app online") { app.server.isOnline(userId) }
        openSettings()
        // The switch starts off.
        assertFalse(app.isOn("实时消息接收"))
        app.flip("实时消息接收")
        app.waitForText("开启后台实时消息接收")
        // Turning the switch on asks for confirmation in a dialog first.
        app.click("开启", inDialog = true)
        app.waitUntil("switch on") { app.isOn("实时消息接收") }
        assertTrue(RealtimeMessagePreferences(app.context).isForegroundServiceEnabled())
        // Confirming saves the preference and starts WebSocketForegroundService.
        assertEquals(WebSocketForegroundService::class.java.name, shadowOf(app.application).nextStartedService?.component?.className)
        // in the background the socket stays up (WebSocketManager only slows its heartbeat there)
        app.pauseAndResume { assertTrue(app.server.isOnline(userId)) }
        // After a restart, the switch must read its saved state.
        app.restart()
        app.waitForText("消息")
        app.click("我的")
        app.waitForText("意见反馈")
        openSettings()
        assertTrue(app.isOn("实时消息接收"))
        app.flip("实时消息接收")
        app.waitUntil("switch off") { !app.isOn("实时消息接收") }
        // Turning it off clears the preference again.
        assertFalse(RealtimeMessagePreferences(app.context).isForegroundServiceEnabled())
    }
}
