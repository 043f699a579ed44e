/*
 * Drives JPushReceiver directly with SDK message objects and checks what reaches the
 * NotificationManager and the started activities. PushTestApp supplies the receiver's
 * NotificationHelper from a real Room database, so mute flags come from inserted conversation
 * rows. Message notifications are posted asynchronously and are awaited by polling. Absence is
 * checked after a fixed sleep. Encrypted payloads are built with seal, using the key and key
 * version that PushEncryptKeyManager holds for this device.
 */
package com.garvira.zone.app.data.push

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.NotificationMessage
import com.garvira.zone.app.MainActivity
import com.garvira.zone.app.data.local.entities.ConversationEntity
import com.garvira.zone.app.data.rtc.CallManager
import com.garvira.zone.app.domain.model.ConversationType
import com.garvira.zone.app.util.PrivacyConsentManager
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.runBlocking
import modules.DatabaseModule
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Stands in for PIMApplication's singleton component: JPushReceiver gets its NotificationHelper through
 * JPushEntryPoint, built here as the component builds it (PushRouter, the database's ConversationDao).
 */
class PushTestApp : Application(), GeneratedComponentManager<Any> {
    /**
     * Lazy, so the database is built only when the helper or a test first touches it.
     */
    val database by lazy { DatabaseModule.provideAppDatabase(this) }
    /**
     * The helper and the tests share one database, so rows inserted by a test are what the
     * helper's mute lookup sees.
     */
    val notificationHelper by lazy { NotificationHelper(this, PushRouter(), database.conversationDao()) }

    /**
     * The receiver's entry-point lookup is answered by this object. It implements JPushEntryPoint
     * and marks itself as a GeneratedComponent.
     */
    override fun generatedComponent(): Any = object : JPushReceiver.JPushEntryPoint, GeneratedComponent {
        // Throws, so these tests pass only while no tested path asks for the CallManager.
        override fun callManager(): CallManager = throw UnsupportedOperationException("no call pushes here")
        override fun notificationHelper(): NotificationHelper = notificationHelper
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = PushTestApp::class)
class JPushReceiverTest {
    /**
     * Because of the Config annotation above, the application context is a PushTestApp and can be
     * cast to it.
     */
    private val app = androidx.test.core.app.ApplicationProvider.getApplicationContext<PushTestApp>()
    private val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private val receiver = JPushReceiver()

    @Before
    fun setUp() {
        PrivacyConsentManager.setAgreed(app, true)
        // Each test starts with notifications permitted. One test later denies the permission to
        // see posting stop.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Resets the aggregated counter so the "2" asserted for unreadable pushes counts only this
        // test's messages.
        NotificationHelper.resetAggregatedCount()
        app.notificationHelper.init()
    }

    /**
     * Only id, type and mute flag vary between the conversations the tests need. accountId and
     * tenantId are fixed.
     */
    private fun conversation(id: Long, type: ConversationType, muted: Boolean) = ConversationEntity(
        id = id, accountId = 7, tenantId = 1, type = type, title = "c$id", isMuted = muted, createdAt = 1, updatedAt = 1
    )

    private fun custom(extras: String) = CustomMessage().apply { title = "t"; message = "m"; extra = extras }

    /**
     * notificationId is the id the SDK's own notification carries; the encrypted test checks that
     * this id gets cancelled.
     */
    private fun notification(id: Int, extras: String) = NotificationMessage().apply {
        notificationId = id; notificationTitle = "新消息"; notificationContent = "你有一条新消息"; notificationExtras = extras
    }

    /** Message notifications are posted from the helper's IO scope after the mute lookup. */
    private fun awaitNotification(id: Int): Notification {
        repeat(200) {
            shadowOf(manager).getNotification(id)?.let { return it }
            Thread.sleep(25)
        }
        throw AssertionError("notification $id not posted")
    }

    private fun Notification.title() = extras.getCharSequence(Notification.EXTRA_TITLE)?.toString()
    private fun Notification.text() = extras.getCharSequence(Notification.EXTRA_TEXT)?.toString()
    /**
     * Reads nav_route from the intent wrapped in the notification's PendingIntent.
     */
    private fun Notification.route() = shadowOf(contentIntent).savedIntent.getStringExtra("nav_route")

    /** AES-GCM as the server seals a payload for this device: Base64(IV ‖ ciphertext+tag). */
    private fun seal(keyBase64: String, plain: String): String {
        val iv = ByteArray(12).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(java.util.Base64.getDecoder().decode(keyBase64), "AES"), GCMParameterSpec(128, iv))
        return java.util.Base64.getEncoder().encodeToString(iv + cipher.doFinal(plain.toByteArray()))
    }

    @Test
    fun customMessagePushShowsTheChatNotificationUnlessMutedOrNotPermitted() = runBlocking {
        val dao = app.database.conversationDao()
        dao.insert(conversation(12, ConversationType.GROUP, muted = false))
        dao.insert(conversation(13, ConversationType.SINGLE, muted = true))

        // Conversation 13 is muted, so this message must produce no notification.
        receiver.onMessage(app, custom("""{"type":"new_message","conversation_id":"13","sender_name":"Mia","content":"hush"}"""))
        receiver.onMessage(app, custom("""{"type":"group_message","conversation_id":"12","sender_name":"Ann","group_name":"Team","content":"hi"}"""))
        // A friend request names no conversation, so it needs no mute lookup.
        receiver.onMessage(app, custom("""{"type":"friend_request","from_name":"Bob"}"""))

        // Notification ids follow the conversation: 12 gives 1012 here, as 13 would give 1013 and
        // 21 gives 1021 below.
        val chat = awaitNotification(1012)
        // With group_name present, the title is the group name and the text is "sender：content",
        // using the full-width colon.
        assertEquals("Team", chat.title())
        assertEquals("Ann：hi", chat.text())
        assertEquals("chat/12", chat.route())
        assertEquals(MainActivity::class.java.name, shadowOf(chat.contentIntent).savedIntent.component?.className)

        // The friend-request notice is found by its title, since the test has no id for it.
        val friend = manager.activeNotifications.single { it.notification.title() == "好友申请" }.notification
        assertEquals("Bob请求添加您为好友", friend.text())
        assertEquals("friend_requests", friend.route())

        // Absence cannot be polled for, so the sleep gives the helper's IO work time to post if it
        // were going to.
        Thread.sleep(300)
        assertNull("muted conversation", shadowOf(manager).getNotification(1013))

        // Android 13+: without POST_NOTIFICATIONS nothing is posted
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Clears earlier notices so that size() counts only what the two pushes below would post.
        manager.cancelAll()
        receiver.onMessage(app, custom("""{"type":"group_message","conversation_id":"12","sender_name":"Ann","content":"again"}"""))
        receiver.onMessage(app, custom("""{"type":"friend_request","from_name":"Bob"}"""))
        Thread.sleep(300)
        assertEquals(0, shadowOf(manager).size())
    }

    @Test
    fun encryptedNotificationIsOpenedWithTheDeviceKeyElseAggregated() = runBlocking {
        app.database.conversationDao().insert(conversation(21, ConversationType.SINGLE, muted = false))
        // The same PushEncryptKeyManager state the receiver reads, so seal produces a payload this
        // device can open.
        val key = PushEncryptKeyManager(app).getOrCreateKey()
        val version = PushEncryptKeyManager(app).getKeyVersion()
        // Here conversation_id is a JSON number, while the other pushes send it as a string.
        val payload = seal(key, """{"type":"new_message","conversation_id":21,"title":"Carol","body":"secret"}""")

        // the SDK has drawn its own placeholder notification 77 before handing the message over
        manager.notify(77, Notification.Builder(app, "channel_message").setSmallIcon(android.R.drawable.ic_dialog_info).build())
        receiver.onNotifyMessageArrived(app, notification(77, """{"encrypted":"1","encrypted_payload":"$payload","key_version":"$version"}"""))
        val shown = awaitNotification(1021)
        assertEquals("Carol", shown.title())
        assertEquals("secret", shown.text())
        assertEquals("chat/21", shown.route())
        // After opening the payload, the receiver removes the SDK's placeholder, which carried the
        // incoming notificationId.
        assertNull("SDK notification replaced", shadowOf(manager).getNotification(77))

        // another key, or another key version: not readable -> one aggregated "new messages" notice
        val foreign = seal(java.util.Base64.getEncoder().encodeToString(ByteArray(32) { 1 }), """{"title":"x"}""")
        // Sealed with a key other than the device key, but labelled with the right version.
        receiver.onNotifyMessageArrived(app, notification(78, """{"encrypted":"1","encrypted_payload":"$foreign","key_version":"$version"}"""))
        // Sealed with the right key, but labelled with version + 1, so the version check alone
        // must reject it.
        receiver.onNotifyMessageArrived(app, notification(79, """{"encrypted":"1","encrypted_payload":"$payload","key_version":"${version + 1}"}"""))
        // Both unreadable pushes fold into the one notice with id 9999, whose count reads 2.
        assertEquals("你有 2 条新消息", awaitNotification(9999).text())
        assertEquals("home", awaitNotification(9999).route())
    }

    @Test
    fun openedNotificationRoutesEachPushTypeIntoMainActivity() {
        val key = PushEncryptKeyManager(app).getOrCreateKey()
        val version = PushEncryptKeyManager(app).getKeyVersion()
        val sealed = seal(key, """{"type":"group_message","conversation_id":8}""")
        // Each pair is the extras the SDK hands over and the nav_route MainActivity must receive.
        // Pushes lacking the fields a route needs fall back to home, as do empty extras and
        // unhandled types.
        val cases = listOf(
            """{"type":"new_message","conversation_id":"5"}""" to "chat/5",
            """{"type":"group_message","conversation_id":"6"}""" to "chat/6",
            """{"type":"new_message"}""" to "home",
            """{"type":"friend_request"}""" to "friend_requests",
            """{"type":"group_invite"}""" to "home",
            """{"type":"rtc_call_invite","call_id":"42","caller_id":"7","caller_name":"A B","media_type":"video"}""" to
                "call/42/7/true/true?callerName=A%20B&token=&channel=",
            """{"type":"rtc_call_invite","call_id":"42"}""" to "home",
            """{"type":"rtc_call_missed","call_id":"42"}""" to "home",
            """{"type":"call","call_id":"9"}""" to "home",
            "" to "home",
            """{"encrypted":"1","encrypted_payload":"$sealed","key_version":"$version"}""" to "chat/8",
        )
        for ((extras, route) in cases) {
            receiver.onNotifyMessageOpened(app, notification(1, extras))
            // nextStartedActivity removes the intent it returns, so each case checks only its own
            // start.
            val intent: Intent = shadowOf(app).nextStartedActivity
            // The extras string serves as the assertion message and names the failing case.
            assertEquals(extras, route, intent.getStringExtra("nav_route"))
            assertEquals(MainActivity::class.java.name, intent.component?.className)
        }
        receiver.onNotifyMessageOpened(app, notification(1, """{"type":"call","call_id":"9"}"""))
        // A "call" push routes home but still passes call_id as a long extra: 9 here.
        assertEquals(9L, shadowOf(app).nextStartedActivity.getLongExtra("call_id", 0))
    }
}
