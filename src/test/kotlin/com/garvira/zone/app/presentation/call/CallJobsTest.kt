package com.garvira.zone.app.presentation.call

import android.Manifest
import com.garvira.zone.app.AppHarness
import com.garvira.zone.app.data.remote.api.FriendApi
import com.garvira.zone.app.data.remote.api.RtcApi
import com.garvira.zone.app.data.remote.dto.request.FriendRequestDto
import com.garvira.zone.app.data.remote.dto.request.FriendRequestIdRequest
import com.garvira.zone.app.data.remote.dto.request.InitiateCallRequest
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import okhttp3.WebSocket
import okhttp3.WebSocketListener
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

    private val frames = CopyOnWriteArrayList<String>()
    private var aId = 0L
    private lateinit var b: AppHarness.ApiUser

    /** A and B are friends; B listens on its WebSocket; A signs in through the app with call permissions. */
    private fun friendsSignedIn() {
        aId = app.register("13800000001", "password1", "甲")
        app.register("13800000002", "password2", "乙")
        val a = app.apiUser("13800000001", "password1")
        b = app.apiUser("13800000002", "password2")
        runBlocking {
            a.api(FriendApi::class.java).sendFriendRequest(FriendRequestDto(b.id)).also { check(it.isSuccess) { it.message } }
            val request = b.api(FriendApi::class.java).getFriendRequests().getDataOrThrow().list.first()
            b.api(FriendApi::class.java).acceptFriendRequest(FriendRequestIdRequest(request.id)).also { check(it.isSuccess) { it.message } }
        }
        b.connect(object : WebSocketListener() {
            override fun onMessage(webSocket: WebSocket, text: String) { frames += text }
        })
        shadowOf(app.application).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        app.startToLogin()
        app.login("13800000001", "password1")
    }

    @Test
    fun incomingCallIsShownAndAcceptedOnBothSides() {
        friendsSignedIn()
        runBlocking { b.api(RtcApi::class.java).initiateCall(InitiateCallRequest(aId, "audio")).getDataOrThrow() }
        app.waitForText("对方邀请你语音通话...")
        app.click("接听")
        app.waitUntil("B hears the call accepted") { frames.any { it.contains("RTC_CALL_STATE") && it.contains("\"accepted\"") } }
        app.waitForText("语音通话中")
    }

    @Test
    fun declinedCallReachesTheCaller() {
        friendsSignedIn()
        runBlocking { b.api(RtcApi::class.java).initiateCall(InitiateCallRequest(aId, "video")).getDataOrThrow() }
        app.waitForText("对方邀请你视频通话...")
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
}
