/*
 * Covers push behaviour as it happens inside the running app, driven through the AppHarness rule
 * and its backend. It checks device registration on login and removal on logout, and routing from
 * tapped notifications. It also checks the launcher badge written on resume and that domain and
 * bucket update pushes leave addressing untouched. Finally, it checks that the notification
 * permission is requested only after consent and only once. Server-side effects are read from the
 * backend's log lines or its store, by polling with waitUntil.
 */
package com.garvira.zone.app.data.push

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.NotificationMessage
import com.garvira.zone.app.AppHarness
import com.garvira.zone.app.data.remote.api.FriendApi
import com.garvira.zone.app.data.remote.dto.request.FriendRequestDto
import com.garvira.zone.app.presentation.chat.ChatFixture
import com.garvira.zone.app.util.DomainManager
import java.net.ServerSocket
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.spec.GCMParameterSpec
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * Push jobs from the app's start: device registration on login, a tapped notification opening its screen,
 * domain/bucket update pushes, the notification permission request.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PushJobsTest {

    @get:Rule
    val app = AppHarness()

    @Test
    fun loginRegistersDeviceForPush() {
        // register returns the new user's id, which the expected server log line must contain.
        val me = app.register("13900000001", "password1", "甲")
        app.startToLogin()
        app.login("13900000001", "password1")
        // Registration happens in the background after login, so the test waits for the backend's
        // log instead of checking at once.
        app.waitUntil("push device registered") { app.server.logLines().any { it.contains("push device") && it.contains("registered for user=$me") } }
    }

    @Test
    fun tappingFriendRequestNotificationOpensRequests() {
        app.register("13900000002", "password2", "乙")
        // A second client signed in as 乙 sends the friend request through the API before 甲 logs
        // in, so a pending request is waiting.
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
        // Robolectric records the activity start instead of performing it. The test reads the
        // route from the recorded intent and navigates there itself.
        val started = shadowOf(app.application).nextStartedActivity
        val route = started.getStringExtra(PushRouter.EXTRA_NAV_ROUTE)
        assertEquals("friend_requests", route)
        app.navigate(route!!)
        app.waitForText("我是乙")
        // The requests screen shows the request message and the 通过验证 text.
        assertTrue(app.texts().contains("通过验证"))
    }

    @Test
    fun tappingPlainMessageNotificationOpensItsConversation() {
        val chat = ChatFixture(app)
        chat.login()
        JPushReceiver().onNotifyMessageOpened(app.context, NotificationMessage().apply {
            notificationId = 2; notificationTitle = "小红"; notificationContent = ChatFixture.FIRST
            // The type here is "message", not "new_message", and it must still route to the
            // conversation.
            notificationExtras = """{"type":"message","conversation_id":"${chat.convId}"}"""
        })
        val started = shadowOf(app.application).nextStartedActivity
        assertEquals("chat/${chat.convId}", started.getStringExtra(PushRouter.EXTRA_NAV_ROUTE))
    }

    @Test
    fun logoutUnregistersTheDevice() {
        val me = app.register("13900000001", "password1", "甲")
        app.startToLogin()
        app.login("13900000001", "password1")
        // The store is read under the server's lock, since the backend updates pushDevices on its
        // own threads.
        val devices = { synchronized(app.server.lock) { app.server.store.pushDevices.values.count { it.userId == me } } }
        app.waitUntil("push device registered") { devices() == 1 }
        app.logout()
        // Logout must remove this user's device, bringing the count from 1 to 0.
        app.waitUntil("push device unregistered") { devices() == 0 }
    }

    @Test
    fun launcherBadgeShowsUnreadCountOnResume() {
        val chat = ChatFixture(app) // 小红's first message waits unread
        chat.login()
        app.waitForText(ChatFixture.FIRST)
        // -1 is the default, so it means the badge value was never written.
        val badge = { app.context.getSharedPreferences("jpush_sdk", 0).getInt("badge_number", -1) }
        assertEquals(-1, badge())
        // The badge is written on resume, so a pause and resume must set it to the one unread
        // message.
        app.pauseAndResume()
        app.waitUntil("badge set") { badge() == 1 }
    }

    /**
     * Domain and bucket updates come sealed with the config key (DomainManager.decryptConfig = AesCrypto.decrypt),
     * which this build does not carry; the handlers take no plain list either. Either push leaves the backend
     * address (the one Retrofit and the WebSocket use) and the bucket list as they were.
     */
    @Test
    fun domainAndBucketUpdatePushesTheAppCannotDecryptChangeNothing() = ServerSocket(0).use { other ->
        app.startToLogin()
        // The port comes from ServerSocket(0), so something is really listening there. The use
        // block closes it when the test ends.
        val reachable = "http://localhost:${other.localPort}" // would win the probe if it were taken
        val iv = ByteArray(12).also { SecureRandom().nextBytes(it) }
        // The payload is sealed with a freshly generated AES key that the app cannot have, in the
        // IV ‖ ciphertext+tag layout.
        val sealed = java.util.Base64.getEncoder().encodeToString(iv + Cipher.getInstance("AES/GCM/NoPadding").run {
            init(Cipher.ENCRYPT_MODE, KeyGenerator.getInstance("AES").generateKey(), GCMParameterSpec(128, iv))
            doFinal("""{"domains":["$reachable"],"buckets":["$reachable/b"]}""".toByteArray())
        })
        val receiver = JPushReceiver()
        for (type in listOf("domain_update", "bucket_update")) {
            // Each update type is sent twice: once as a sealed payload and once as a plain JSON
            // list, four messages in all.
            for (message in listOf("""{"encrypted":"$sealed"}""", """{"domains":["$reachable"],"buckets":["$reachable/b"]}""")) {
                receiver.onMessage(app.context, CustomMessage().apply { title = ""; this.message = message; extra = """{"type":"$type"}""" })
            }
        }
        // Still CONNECTED means no new address probe started.
        assertEquals(DomainManager.State.CONNECTED, DomainManager.connectionState.value) // no new address probe
        assertEquals(app.server.baseUrl, DomainManager.baseUrl)
        assertEquals(emptyList<String>(), DomainManager.bucketUrls)
        // Nothing was persisted: the domain_manager preferences hold no domains entry.
        assertNull(app.context.getSharedPreferences("domain_manager", 0).getString("domains", null))
    }

    @Test
    fun notificationPermissionIsAskedOnceAfterConsentAndNotWhenGranted() {
        // Dialogs are matched by their title, so only the notification-permission purpose dialog
        // is counted.
        val purposeDialogs = { ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().filter { shadowOf(it).title?.toString() == "通知权限使用说明" } }
        app.launch()
        // One second of idle time gives the app a chance to ask too early. Zero dialogs shows it
        // waits for consent.
        app.idle(1_000)
        assertEquals("nothing asked before consent", 0, purposeDialogs().size)
        app.agreeToConsent()
        app.waitForText("进入企业")
        app.waitUntil("the purpose dialog") { purposeDialogs().isNotEmpty() }
        assertEquals(1, purposeDialogs().size)
        purposeDialogs().single().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        app.idle()
        // Confirming the purpose dialog must request exactly one permission, POST_NOTIFICATIONS.
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), shadowOf(app.activity).lastRequestedPermission.requestedPermissions.toList())

        shadowOf(app.application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        app.restart()
        app.waitForText("进入企业")
        app.idle(1_000)
        // The count stays at 1 after a restart with the permission granted: the dialog from before
        // the restart is still recorded, and no new one appeared.
        assertEquals(1, purposeDialogs().size)
        // The restarted activity has made no permission request at all.
        assertNull(shadowOf(app.activity).lastRequestedPermission)
    }
}
