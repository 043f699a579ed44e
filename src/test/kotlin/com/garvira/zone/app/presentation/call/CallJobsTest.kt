/*
 * Tests calls between the app's signed-in user and a second user driven through the HTTP API.
 * friendsSignedIn and chatWithListeningPeer both do three things: they set up two users who can
 * call each other, attach a WebSocket listener to the other user that stores each text frame in
 * frames, and grant microphone and camera permission. Incoming-call tests start the call from the
 * other user's RtcApi, then check the app's screens and the RTC_CALL_STATE frames that user
 * receives. Outgoing tests start from the chat's menu and inspect the server's call store and the
 * app's call manager.
 */
package com.garvira.zone.app.presentation.call

import android.Manifest
import com.garvira.zone.app.AppHarness
import com.garvira.zone.app.data.remote.api.FriendApi
import com.garvira.zone.app.data.remote.api.RtcApi
import com.garvira.zone.app.data.remote.dto.request.FriendRequestDto
import com.garvira.zone.app.data.remote.dto.request.FriendRequestIdRequest
import com.garvira.zone.app.data.remote.dto.request.InitiateCallRequest
import com.garvira.zone.app.presentation.chat.ChatFixture
import io.agora.rtc2.RtcEngine
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Call jobs between the signed-in app (A) and a second user (B) over the stand-in's HTTP API and WebSocket. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CallJobsTest {

    @get:Rule
    val app = AppHarness()

    /**
     * WebSocket callbacks add frames on OkHttp's thread while waitUntil reads them on the test
     * thread, hence the copy-on-write list.
     */
    private val frames = CopyOnWriteArrayList<String>()
    /**
     * The app user's id, which is the callee whenever B starts a call.
     */
    private var aId = 0L
    private lateinit var b: AppHarness.ApiUser

    /** A and B are friends; B listens on its WebSocket; A signs in through the app with call permissions. */
    private fun friendsSignedIn() {
        // register returns the new user's id. Only A's is kept, because B's comes from its
        // ApiUser.
        aId = app.register("13800000001", "password1", "甲")
        app.register("13800000002", "password2", "乙")
        val a = app.apiUser("13800000001", "password1")
        b = app.apiUser("13800000002", "password2")
        runBlocking {
            // check aborts the setup with the server's message if the request is refused.
            a.api(FriendApi::class.java).sendFriendRequest(FriendRequestDto(b.id)).also { check(it.isSuccess) { it.message } }
            // B accepts the first request in its list. Both users are new, so that is A's request.
            val request = b.api(FriendApi::class.java).getFriendRequests().getDataOrThrow().list.first()
            b.api(FriendApi::class.java).acceptFriendRequest(FriendRequestIdRequest(request.id)).also { check(it.isSuccess) { it.message } }
        }
        // B listens before A signs in, so no invite or state frame after sign-in is missed.
        b.connect(object : WebSocketListener() {
            override fun onMessage(webSocket: WebSocket, text: String) { frames += text }
        })
        // Granted before sign-in, so the call screens find both permissions already held.
        shadowOf(app.application).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        app.startToLogin()
        app.login("13800000001", "password1")
    }

    @Test
    fun incomingCallIsShownAndAcceptedOnBothSides() {
        friendsSignedIn()
        // getDataOrThrow makes a refused call fail here rather than at the wait for the incoming
        // screen.
        runBlocking { b.api(RtcApi::class.java).initiateCall(InitiateCallRequest(aId, "audio")).getDataOrThrow() }
        app.waitForText("对方邀请你语音通话...")
        app.click("接听")
        // One frame must hold both the event type and the quoted state value.
        app.waitUntil("B hears the call accepted") { frames.any { it.contains("RTC_CALL_STATE") && it.contains("\"accepted\"") } }
        app.waitForText("语音通话中")
    }

    @Test
    fun declinedCallReachesTheCaller() {
        friendsSignedIn()
        // A video call this time, so the incoming screen shows the video invite text.
        runBlocking { b.api(RtcApi::class.java).initiateCall(InitiateCallRequest(aId, "video")).getDataOrThrow() }
        app.waitForText("对方邀请你视频通话...")
        // On the incoming screen the hang-up button declines, and B sees the call as rejected.
        app.click("挂断")
        app.waitUntil("B hears the call rejected") { frames.any { it.contains("RTC_CALL_STATE") && it.contains("\"rejected\"") } }
    }

    @Test
    fun hangingUpEndsTheCallForBoth() {
        friendsSignedIn()
        runBlocking { b.api(RtcApi::class.java).initiateCall(InitiateCallRequest(aId, "audio")).getDataOrThrow() }
        app.waitForText("对方邀请你语音通话...")
        app.click("接听")
        app.waitForText("语音通话中")
        app.click("挂断")
        app.waitUntil("B hears the call ended") { frames.any { it.contains("RTC_CALL_STATE") && it.contains("\"ended\"") } }
    }

    @Test
    fun peerDroppingOutOfTheChannelEndsTheCall() {
        friendsSignedIn()
        // The returned call gives the channel name that RtcEngine.remoteUser is driven with below.
        val call = runBlocking { b.api(RtcApi::class.java).initiateCall(InitiateCallRequest(aId, "audio")).getDataOrThrow() }
        app.waitForText("对方邀请你语音通话...")
        app.click("接听")
        app.waitForText("语音通话中")
        // B's client is in the channel once the app is, then drops out of it (reason 1: dropped)
        // without hanging up on the server: the app ends the call itself
        app.waitUntil("B seen in the channel") { RtcEngine.remoteUser(call.channel, 7, true, 0) }
        // The first remoteUser call is waited on until it returns true. This second call, with
        // false and reason 1, must also return true.
        assertTrue(RtcEngine.remoteUser(call.channel, 7, false, 1))
        app.waitUntil("B hears the call ended") { frames.any { it.contains("RTC_CALL_STATE") && it.contains("\"ended\"") } }
        // activeCallEntry returning to null shows the app's call manager has closed its side of
        // the call.
        app.waitUntil("the app's call over") { app.component.callManagerProvider.get().activeCallEntry.value == null }
    }

    /** 小明 (the app) opens his chat with 小红, who listens on her WebSocket. */
    private fun chatWithListeningPeer(): ChatFixture {
        // ChatFixture provides the app's user as me and the other user as peer.
        val chat = ChatFixture(app)
        chat.peer.connect(object : WebSocketListener() {
            override fun onMessage(webSocket: WebSocket, text: String) { frames += text }
        })
        shadowOf(app.application).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        // Waits until the server counts the peer as online before the chat opens.
        app.waitUntil("peer online") { app.server.isOnline(chat.peer.id) }
        chat.openChat()
        app.waitUntil("app online") { app.server.isOnline(chat.me.id) }
        return chat
    }

    /**
     * single() fails unless exactly one call exists on the server.
     */
    private fun liveCall() = synchronized(app.server.lock) { app.server.store.calls.values.single() }

    @Test
    fun voiceCallFromChatRingsThePeerConnectsAndLeavesAReturnBar() {
        val chat = chatWithListeningPeer()
        // Texts on screen before the call, so the timer can be told apart from time-like text
        // already in the chat.
        val chatTexts = app.texts()
        app.clickLowest("更多")
        app.click("语音通话")
        app.waitUntil("invite at the peer") { frames.any { it.contains("RTC_CALL_INVITE") } }
        val call = liveCall()
        assertEquals(chat.me.id to chat.peer.id, call.callerId to call.calleeId)
        assertEquals("audio", call.mediaType)
        // the peer answers once the app holds the call the server gave it
        app.waitUntil("call held by the app") { app.component.callManagerProvider.get().activeCallEntry.value?.callId == call.id }
        // getDataOrThrow fails the test if the server refuses the accept.
        runBlocking { chat.peer.api(RtcApi::class.java).acceptCall(call.id).getDataOrThrow() }
        app.waitForText("语音通话中")
        // leaving the call screen keeps the call; the floating bar leads back to it
        app.back()
        // Matches two-digit mm:ss values. Texts already shown in the chat are excluded, so only
        // the new call bar counts.
        val timer = Regex("\\d\\d:\\d\\d")
        app.waitUntil("call bar with its timer") { app.texts().any { it.matches(timer) && it !in chatTexts } }
        app.click(app.texts().first { it.matches(timer) && it !in chatTexts })
        app.waitForText("语音通话中")
    }

    @Test
    fun videoCallTogglesReachTheEngineAndAudio() {
        chatWithListeningPeer()
        app.clickLowest("更多")
        app.click("视频通话")
        app.waitUntil("invite at the peer") { frames.any { it.contains("RTC_CALL_INVITE") && it.contains("\"video\"") } }
        // The assertions below read mute and speaker state from this manager's agoraRtcManager and
        // callAudioManager.
        val rtc = app.component.callManagerProvider.get()
        app.waitForText("麦克风已开")
        // Each toggle is checked twice: first the label flips on screen, then the engine or audio
        // manager state is read.
        app.click("麦克风已开")
        app.waitForText("麦克风已关")
        assertTrue(rtc.agoraRtcManager.isLocalAudioMuted)
        app.click("扬声器已开") // a video call starts on the speaker
        app.waitForText("扬声器已关")
        assertFalse(rtc.callAudioManager.isSpeakerphoneOn())
        app.click("摄像头已开")
        app.waitForText("摄像头已关")
        assertTrue(rtc.agoraRtcManager.isLocalVideoMuted)
    }
}
