/*
 * Drives a CallManager through server call messages given as plain maps, and a CallViewModel
 * through starting, accepting and hanging up calls against the RTC engine. The CallManager is
 * built from the app's real local pieces, while its auth repository and remote APIs are proxies
 * that throw on any call. The view model reaches the server only through RecordingRepository,
 * whose recorded strings let each test assert exactly which requests were sent and in what order.
 * Engine joins are caught by subscribing to the RTC event flow before the action (nextJoin) and
 * then pumping the main looper with waitFor until the join or the expected phase arrives. All
 * tests share one scope, database and engine per instance, which tearDown releases.
 */
package com.garvira.zone.app.presentation.call

import android.app.Application
import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import app.call.ui.CallStatus
import com.garvira.zone.app.data.local.preferences.AuthTokenStore
import com.garvira.zone.app.data.local.preferences.DeviceIdProvider
import com.garvira.zone.app.data.local.preferences.RealtimeMessagePreferences
import com.garvira.zone.app.data.push.NotificationHelper
import com.garvira.zone.app.data.push.PushRouter
import com.garvira.zone.app.data.remote.api.MessageApi
import com.garvira.zone.app.data.remote.api.RtcApi
import com.garvira.zone.app.data.rtc.ActiveCallState
import com.garvira.zone.app.data.rtc.AgoraRtcManager
import com.garvira.zone.app.data.rtc.CallAudioManager
import com.garvira.zone.app.data.rtc.CallManager
import com.garvira.zone.app.data.rtc.IncomingCallInfo
import com.garvira.zone.app.data.rtc.RtcEvent
import com.garvira.zone.app.data.websocket.MessageSeqValidator
import com.garvira.zone.app.data.websocket.WebSocketManager
import com.garvira.zone.app.domain.model.MediaType
import com.garvira.zone.app.domain.model.RtcCall
import com.garvira.zone.app.domain.model.RtcUserBrief
import com.garvira.zone.app.domain.repository.IAuthRepository
import com.garvira.zone.app.domain.repository.IRtcRepository
import com.garvira.zone.app.domain.usecase.rtc.AcceptCallUseCase
import com.garvira.zone.app.domain.usecase.rtc.EndCallUseCase
import com.garvira.zone.app.domain.usecase.rtc.InitiateCallUseCase
import com.garvira.zone.app.domain.usecase.rtc.RejectCallUseCase
import com.google.gson.Gson
import java.lang.reflect.Proxy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import modules.DatabaseModule
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// Any call a test does not expect throws.
private inline fun <reified T> unused(): T =
    Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, m, _ -> error("unexpected call ${m.name}") } as T

// The token is shaped as the server's (longer than a channel name may be), so a token passed in the
// channel's place is refused by the engine.
private fun call(id: Long, channel: String, from: Long, to: Long) = RtcCall(
    id, channel, MediaType.AUDIO, "ringing", RtcUserBrief(from, "u$from", null), RtcUserBrief(to, "u$to", null),
    "007stand-in-app-id1700000000.c2lnbmF0dXJlLW9mLXRoZS1zdGFuZC1pbi1zZXJ2ZXI", null, "", null,
)

/**
 * Rules the call jobs rest on: the server's call states as CallManager applies them, and the call
 * view model starting, accepting and hanging up against the Agora engine stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class CallRulesTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    // SupervisorJob keeps one failed child from cancelling the scope that the socket manager,
    // sequence validator, CallManager and nextJoin all share.
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    // The app's own database, needed for the message and conversation DAOs; tearDown closes it.
    private val database = DatabaseModule.provideAppDatabase(app)
    private val gson = Gson()
    // Only the repositories and APIs are throwing proxies, so any path these tests take that
    // reaches IAuthRepository, RtcApi or MessageApi fails with "unexpected call" instead of
    // passing silently.
    private val callManager = CallManager(
        app,
        WebSocketManager(
            app, OkHttpClient(), gson, MessageSeqValidator(database.messageDao(), unused<MessageApi>(), scope),
            RealtimeMessagePreferences(app), AuthTokenStore(app), DeviceIdProvider(app), scope,
        ),
        unused<IAuthRepository>(), unused<RtcApi>(), AgoraRtcManager(app), CallAudioManager(app),
        NotificationHelper(app, PushRouter(), database.conversationDao()), gson, scope,
    )

    /** The server's answers: call 11 is ours to the user 3, call 9 comes from the user 2. */
    private class RecordingRepository : IRtcRepository by unused<IRtcRepository>() {
        // Each request the view model sends, as "verb id" strings in call order; tests compare the
        // whole list, so an extra or repeated request fails them.
        val calls = mutableListOf<String>()
        // Always answers with call 11 on channel call_11_a1b2, whoever is invited; the outgoing
        // test expects the engine to join exactly this channel.
        override suspend fun initiateCall(toUserId: Long, mediaType: MediaType): Result<RtcCall> {
            calls += "initiate $toUserId $mediaType"
            return Result.success(call(11, "call_11_a1b2", from = 1, to = toUserId))
        }
        // Echoes the given id with channel call_9_c3d4, so the accept test can check that the join
        // used the channel from this answer.
        override suspend fun acceptCall(callId: Long): Result<RtcCall> {
            calls += "accept $callId"
            return Result.success(call(callId, "call_9_c3d4", from = 2, to = 1))
        }
        // Always succeeds, so hanging up while ringing can reach ENDED.
        override suspend fun rejectCall(callId: Long): Result<Unit> = Result.success(Unit).also { calls += "reject $callId" }
        override suspend fun endCall(callId: Long): Result<Unit> = Result.success(Unit).also { calls += "end $callId" }
    }

    // JUnit 4 makes a new test instance for each test, so the recorded list starts empty in every
    // test.
    private val repository = RecordingRepository()

    // Each pair becomes a SavedStateHandle entry, read by the view model as the screen's route
    // arguments.
    private fun viewModel(vararg args: Pair<String, Any?>) = CallViewModel(
        InitiateCallUseCase(repository), AcceptCallUseCase(repository), RejectCallUseCase(repository),
        EndCallUseCase(repository), repository, callManager, SavedStateHandle(mapOf(*args)),
    )

    /** Runs main-looper work until [done] holds (the engine answers on its own thread). */
    private fun waitFor(done: () -> Boolean) {
        // Gives up after 20 s without failing; the assertions that follow each wait report what
        // did not happen.
        val end = System.currentTimeMillis() + 20_000
        // Robolectric's main looper runs posted work only when idled, so without this loop the
        // view model's main-thread work and the engine's posted callbacks would never run.
        while (!done() && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
    }

    // UNDISPATCHED runs the body up to its first suspension at once, so collection has started
    // before the test triggers the join and the event cannot slip past unobserved.
    private fun nextJoin(): Deferred<RtcEvent.JoinChannelSuccess> = scope.async(start = CoroutineStart.UNDISPATCHED) {
        // If no join success arrives within 5 s, the timeout fails the coroutine and await then
        // throws it.
        withTimeout(5_000) { callManager.agoraRtcManager.rtcEvents.filterIsInstance<RtcEvent.JoinChannelSuccess>().first() }
    }

    @After
    fun tearDown() {
        // Runs after every test, including the CallManager-only ones that never call initialize.
        callManager.agoraRtcManager.destroy()
        scope.cancel()
        database.close()
    }

    @Test
    fun serverStatesMoveTheInvitedCallToConnectedThenEndedAndLateInvitesAreIgnored() {
        // The invite as the map handed to handleCallInvite; ids here are Int, while
        // IncomingCallInfo is expected to hold them as its own fields.
        val invite = mapOf(
            "call_id" to 5, "channel" to "call_5_ab", "media_type" to "video",
            "from_user" to mapOf("id" to 2, "nickname" to "李四"), "token" to "t1",
        )
        // One invite both sets incomingCall and creates a ringing entry with the 来电中 text.
        callManager.handleCallInvite(invite)
        assertEquals(IncomingCallInfo(5, "call_5_ab", MediaType.VIDEO, "李四", null, 2, "t1"), callManager.incomingCall.value)
        assertEquals("来电中", callManager.activeCallEntry.value!!.statusText)

        // Accepted for the call this device joined
        callManager.setCurrentCall(5, "call_5_ab")
        // Because setCurrentCall named call 5, "accepted" means this device answered: the state
        // becomes Connected with the new token t2, unlike the AnsweredElsewhere case in a later
        // test.
        callManager.handleCallStateChange(mapOf("call_id" to 5, "status" to "accepted", "token" to "t2"))
        assertEquals(ActiveCallState.Connected(5, "t2"), callManager.activeCallState.value)
        assertNull(callManager.incomingCall.value)
        val entry = callManager.activeCallEntry.value!!
        assertEquals("通话中" to false, entry.statusText to entry.isIncoming)
        // The connect time is stamped at acceptance; the next test checks that it survives another
        // call's events.
        assertNotNull(entry.connectedAtMillis)

        // The server's duration 42 is carried into Ended(5, 42), and the entry is cleared.
        callManager.handleCallStateChange(mapOf("call_id" to 5, "status" to "ended", "duration" to 42))
        assertEquals(ActiveCallState.Ended(5, 42), callManager.activeCallState.value)
        assertNull(callManager.activeCallEntry.value)
        // The same invite replayed after the call ended must not ring again.
        callManager.handleCallInvite(invite)
        assertNull(callManager.incomingCall.value)
    }

    @Test
    fun anotherInviteCanceledDuringAConnectedCallLeavesThatCallsEntry() {
        // No token in this invite, and none in the acceptance that follows.
        callManager.handleCallInvite(mapOf("call_id" to 5, "channel" to "call_5_ab", "media_type" to "audio", "from_user" to mapOf("id" to 2, "nickname" to "李四")))
        callManager.setCurrentCall(5, "call_5_ab")
        callManager.handleCallStateChange(mapOf("call_id" to 5, "status" to "accepted"))
        val connected = callManager.activeCallEntry.value!!
        assertNotNull(connected.connectedAtMillis)

        // A second invite arriving while call 5 is connected.
        callManager.handleCallInvite(mapOf("call_id" to 6, "channel" to "call_6_cd", "media_type" to "audio", "from_user" to mapOf("id" to 4, "nickname" to "王五")))
        callManager.handleCallStateChange(mapOf("call_id" to 6, "status" to "canceled"))
        val entry = callManager.activeCallEntry.value
        // Cancelling call 6 must leave call 5's id, text and connect time as they were.
        assertEquals(Triple(5L, "通话中", connected.connectedAtMillis), Triple(entry?.callId, entry?.statusText, entry?.connectedAtMillis))
    }

    @Test
    fun endStatusesMapToTheirStatesAndAcceptedElsewhereDismissesTheInvite() {
        // Ids 20 to 25, one per status; each state is read right after its message. "Hang-Up"
        // carries no duration and is expected as Ended(24, 0); "missed_call" is expected as
        // Timeout.
        val states = listOf("rejected", "canceled", "timeout", "busy", "Hang-Up", "missed_call").mapIndexed { i, status ->
            callManager.handleCallStateChange(mapOf("call_id" to 20 + i, "status" to status))
            callManager.activeCallState.value
        }
        assertEquals(
            listOf(
                ActiveCallState.Rejected(20), ActiveCallState.Canceled(21), ActiveCallState.Timeout(22),
                ActiveCallState.Busy(23), ActiveCallState.Ended(24, 0), ActiveCallState.Timeout(25),
            ),
            states,
        )

        // An unknown status changes no state; it only stops the invite it names ringing
        callManager.handleCallInvite(mapOf("call_id" to 30, "channel" to "c30", "media_type" to "audio", "from_user" to mapOf("id" to 2)))
        callManager.handleCallStateChange(mapOf("call_id" to 30, "status" to "paused"))
        // Still Timeout(25) from the last status in the loop above.
        assertEquals(ActiveCallState.Timeout(25), callManager.activeCallState.value)
        assertNull(callManager.incomingCall.value)

        // Accepted for a call this device did not join: answered on another device
        callManager.handleCallInvite(mapOf("call_id" to 31, "channel" to "c31", "media_type" to "audio", "from_user" to mapOf("id" to 2)))
        // No setCurrentCall for 31, so acceptance is taken as answered on another device.
        callManager.handleCallStateChange(mapOf("call_id" to 31, "status" to "accepted"))
        assertEquals(ActiveCallState.AnsweredElsewhere(31), callManager.activeCallState.value)
        assertNull(callManager.incomingCall.value)
        // Call 31 is remembered as finished, which is what keeps a replayed invite from ringing
        // (as in the first test).
        assertTrue(callManager.isCallRecentlyFinished(31))
    }

    @Test
    fun outgoingCallStartsOnceWithPermissionsAndJoinsTheServerChannelWithItsToken() {
        callManager.agoraRtcManager.initialize("stand-in-app-id")
        // Subscribed before permissions are granted, so the join the start triggers cannot be
        // missed.
        val join = nextJoin()
        // callId 0 means no call yet; the server's answer supplies 11.
        val vm = viewModel("callId" to 0L, "targetUserId" to 3L, "isVideo" to false, "isIncoming" to false)
        assertEquals(CallStatus.IDLE, vm.uiState.value.phase)

        // Granted twice, as a permission callback may fire again; the recorded list must still
        // hold a single initiate.
        vm.onPermissionsGranted(isIncoming = false)
        vm.onPermissionsGranted(isIncoming = false)
        waitFor { join.isCompleted }
        assertEquals(listOf("initiate 3 AUDIO"), repository.calls)
        // The engine joined the channel from the server's answer, with uid 1 expected.
        assertEquals(RtcEvent.JoinChannelSuccess("call_11_a1b2", 1), runBlocking { join.await() })
        assertEquals(CallStatus.CALLING, vm.uiState.value.phase)
        assertEquals(11L, vm.activeCallId)

        // The callee accepting (RTC_CALL_STATE) connects the screen
        callManager.handleCallStateChange(mapOf("call_id" to 11, "status" to "accepted"))
        waitFor { vm.uiState.value.phase == CallStatus.CONNECTED }
        assertEquals(CallStatus.CONNECTED, vm.uiState.value.phase)
    }

    @Test
    fun acceptJoinsTheIncomingCallAndHangingUpRejectsOnlyWhileRinging() {
        callManager.agoraRtcManager.initialize("stand-in-app-id")
        // An incoming route already carries the caller's name, token and channel.
        val route = arrayOf(
            "callId" to 9L, "targetUserId" to 2L, "isVideo" to true, "isIncoming" to true,
            "callerName" to "李四", "token" to "t9", "channel" to "call_9_c3d4",
        )
        val ringing = viewModel(*route)
        assertEquals(CallStatus.RINGING, ringing.uiState.value.phase)
        // Hanging up while still RINGING is sent as a reject, not an end.
        ringing.endCall()
        waitFor { ringing.uiState.value.phase == CallStatus.ENDED }
        assertEquals(listOf("reject 9"), repository.calls)

        // Cleared so the second half's list holds only its own requests.
        repository.calls.clear()
        val join = nextJoin()
        // A fresh view model on the same route, ringing again.
        val vm = viewModel(*route)
        vm.acceptIncomingCall()
        // Both must hold: the phase alone can be CONNECTED before the join event is seen.
        waitFor { vm.uiState.value.phase == CallStatus.CONNECTED && join.isCompleted }
        assertEquals(RtcEvent.JoinChannelSuccess("call_9_c3d4", 1), runBlocking { join.await() })
        assertEquals(CallStatus.CONNECTED, vm.uiState.value.phase)
        val entry = callManager.activeCallEntry.value!!
        // After the accept, the entry for call 9 is no longer marked incoming.
        assertEquals(Triple(9L, "通话中", false), Triple(entry.callId, entry.statusText, entry.isIncoming))

        vm.endCall()
        waitFor { vm.uiState.value.phase == CallStatus.ENDED }
        // Once connected, hanging up sends end, never reject.
        assertEquals(listOf("accept 9", "end 9"), repository.calls)
    }
}
