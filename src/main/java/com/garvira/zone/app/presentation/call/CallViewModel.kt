/*
 * Drives one call screen. It reads the call's route arguments from the saved state and seeds a
 * CallUiState from what CallManager already holds for that call, so reopening a running call
 * restores its controls. The init block then launches collectors that push manager, engine and
 * server updates into that state. The screen's actions pass into the engine, into use cases, or
 * into helper objects that receive this view model. Those helpers share its internal fields
 * (activeCallId, channelName, timeoutJob, the guards), and every ending path leads into
 * onCallEnded, which runs only once.
 */
package com.garvira.zone.app.presentation.call

import android.view.TextureView
import android.view.View
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.call.ui.AcceptCallCoroutine
import app.call.ui.ActiveCallStateCollector
import app.call.ui.CallStatus
import app.call.ui.CallUiState
import app.call.ui.InitiateCallTask
import app.call.ui.RejectCallAction
import app.call.ui.RtcEventsCollector
import com.garvira.zone.app.data.rtc.CallManager
import com.garvira.zone.app.domain.repository.IRtcRepository
import com.garvira.zone.app.domain.usecase.rtc.AcceptCallUseCase
import com.garvira.zone.app.domain.usecase.rtc.EndCallUseCase
import com.garvira.zone.app.domain.usecase.rtc.InitiateCallUseCase
import com.garvira.zone.app.domain.usecase.rtc.RejectCallUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.AppLogger

@HiltViewModel
class CallViewModel @Inject constructor(
    internal val initiateCall: InitiateCallUseCase,
    internal val acceptCall: AcceptCallUseCase,
    internal val rejectCall: RejectCallUseCase,
    internal val endCall: EndCallUseCase,
    internal val rtcRepository: IRtcRepository,
    internal val callManager: CallManager,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {

    /**
     * Missing arguments fall back to 0, false or "", so a callId of 0 marks a call the server has
     * not created yet; initialPhase and onPermissionsGranted both depend on that.
     */
    val callId: Long = savedStateHandle.get<Long>("callId") ?: 0L
    val targetUserId: Long = savedStateHandle.get<Long>("targetUserId") ?: 0L
    val isVideo: Boolean = savedStateHandle.get<Boolean>("isVideo") ?: false
    val isIncoming: Boolean = savedStateHandle.get<Boolean>("isIncoming") ?: false
    internal val callerName: String = savedStateHandle.get<String>("callerName") ?: ""
    /**
     * Kept as internal vars, like activeCallId, so the helpers handed this view model can change
     * them; activeCallId starts as the route's callId.
     */
    internal var channelName: String = savedStateHandle.get<String>("channel") ?: ""

    internal var activeCallId: Long = callId
    private val activeEntry = callManager.activeCallEntry.value
    /**
     * True only when the manager's current entry is this same call and has a connect time; only
     * then are mute, camera, speaker and remote user read back from the engine instead of
     * defaults.
     */
    private val isConnected = activeEntry?.callId == callId && activeEntry.connectedAtMillis != null
    private val connectedAtMillis = activeEntry?.takeIf { it.callId == callId }?.connectedAtMillis

    private val muted = isConnected && callManager.agoraRtcManager.isLocalAudioMuted
    private val cameraOff = isConnected && callManager.agoraRtcManager.isLocalVideoMuted
    /**
     * With no connection, the speaker starts on for a video call and off for a voice call.
     */
    private val speaker = if (isConnected) callManager.callAudioManager.isSpeakerphoneOn() else isVideo
    private val remoteUid: Int? = if (isConnected) callManager.agoraRtcManager.remoteUid.value else null

    /**
     * Example: connected 90 500 ms ago gives 90 s; a connect time later than the clock gives 0
     * through coerceAtLeast.
     */
    private val callDuration = connectedAtMillis?.let { connectedAt ->
        ((System.currentTimeMillis() - connectedAt) / 1000L)
            .coerceAtLeast(0L)
            .toInt()
    } ?: 0

    /**
     * The order of checks matters: an incoming route stays RINGING even if its entry is connected,
     * a known call id with no connection shows CALLING, and id 0 stays IDLE until the call is
     * initiated.
     */
    private val initialPhase = when {
        isIncoming -> CallStatus.RINGING
        isConnected -> CallStatus.CONNECTED
        callId > 0L -> CallStatus.CALLING
        else -> CallStatus.IDLE
    }
    internal val _uiState = MutableStateFlow(
        CallUiState(
            phase = initialPhase,
            callerName = callerName,
            isVideo = isVideo,
            isIncoming = isIncoming,
            isMuted = muted,
            isSpeakerOn = speaker,
            isCameraOff = cameraOff,
            isVideoSwapped = false,
            callDuration = callDuration,
            remoteUid = remoteUid,
            endReason = null,
            error = null,
        ),
    )
    val uiState: StateFlow<CallUiState> = _uiState.asStateFlow()

    val localFrozenFrame = callManager.agoraRtcManager.localFrozenFrame

    /**
     * Both values are in milliseconds (60 s and 15 s) and are read through the helpers, not in
     * this class.
     */
    internal val ringTimeoutMillis = 60000L
    internal val callTimeoutMillis = 15000L

    internal var durationJob: Job? = null
    internal var timeoutJob: Job? = null
    internal var endCallInProgress = false
    private var outgoingCall = false
    /** Set once the outgoing call has been started, so a second permission grant starts no other. */
    internal var callStartRequested = false

    init {
        // Move to CONNECTED once CallManager reports this call as connected
        viewModelScope.launch {
            // Only moves the phase forward: an ended or already connected screen is skipped, so a
            // late entry never revives an ended call and the timer is not restarted on every
            // emission.
            callManager.activeCallEntry.collect { entry ->
                val phase = _uiState.value.phase
                // Compares with activeCallId rather than callId, so it follows the id if a helper
                // changes it.
                if (entry != null && entry.callId == activeCallId && entry.connectedAtMillis != null &&
                    phase != CallStatus.CONNECTED && phase != CallStatus.ENDED
                ) {
                    _uiState.update { it.copy(phase = CallStatus.CONNECTED) }
                    startDurationTimer()
                }
            }
        }
        viewModelScope.launch {
            callManager.agoraRtcManager.remoteUid.collect { uid ->
                _uiState.update { it.copy(remoteUid = uid) }
            }
        }
        // Server call states (accepted, rejected, ended …) for this call
        viewModelScope.launch(block = ActiveCallStateCollector(this))
        // RTC engine events: the peer leaving ends the call, an expiring token is renewed, an
        // incoming call is set connected once joined
        viewModelScope.launch { RtcEventsCollector(this@CallViewModel)(this) }

        // The token is only forwarded to the call notification below.
        val token = savedStateHandle.get<String>("token") ?: ""
        // An incoming route for a call the manager reports as recently finished is shown as ended
        // straight away, with no notification or ringtone; the collectors above still run.
        if (isIncoming && callManager.isCallRecentlyFinished(activeCallId)) {
            AppLogger.i("[CallVM] Ignore finished incoming call route: id=$activeCallId")
            callManager.cleanup(activeCallId)
            _uiState.update {
                it.copy(
                    phase = CallStatus.ENDED,
                    isIncoming = false,
                    endReason = "已取消",
                )
            }
        } else {
            // Outgoing calls with an id are registered with the manager; with id 0 nothing happens
            // until onPermissionsGranted.
            if (isIncoming) {
                callManager.showCallEntryNotification(
                    callId = activeCallId,
                    peerUserId = targetUserId,
                    peerName = callerName,
                    isVideo = isVideo,
                    isIncoming = true,
                    token = token,
                    channel = channelName,
                    statusText = "来电中",
                )
                // Start ringtone + vibration immediately for incoming calls
                callManager.startRingtoneAndVibration(activeCallId)
            } else if (callId > 0L) {
                outgoingCall = true
                callManager.setCurrentCall(activeCallId, channelName)
            }
        }

        // Resume duration timer if already connected
        if (_uiState.value.phase == CallStatus.CONNECTED) {
            // startDurationTimer cancels any earlier job, so if the collector above already
            // started it, the timer is replaced, not doubled.
            startDurationTimer()
        }
    }

    /**
     * Called once the screen holds the call permissions: an outgoing call (no call id yet, a
     * positive peer id) is started here, at most once per view model. Incoming calls wait for
     * acceptIncomingCall.
     */
    fun onPermissionsGranted(isIncoming: Boolean) {
        // The isIncoming argument comes from the screen, not the route; an ended screen never
        // starts a call.
        if (isIncoming || _uiState.value.isEnded) return
        // callStartRequested is set before launching, so a second grant in the same frame starts
        // no second call.
        if (callId <= 0L && targetUserId > 0L && !callStartRequested) {
            callStartRequested = true
            viewModelScope.launch(block = InitiateCallTask(this, null))
        }
    }

    /** Leaving the screen while it still rings stops this call's ringtone. */
    fun onScreenDisposed() {
        // Only a ringing screen stops the ringtone; a connected call keeps running after the
        // screen leaves.
        if (_uiState.value.phase == CallStatus.RINGING) {
            callManager.stopRingingForScreenDispose(activeCallId)
        }
    }

    fun setupLocalPreview(view: TextureView) {
        callManager.agoraRtcManager.setupLocalVideo(view)
    }

    fun setupRemoteVideo(view: View, uid: Int) {
        callManager.agoraRtcManager.setupRemoteVideo(uid, view)
    }

    /**
     * The engine is changed first and the UI flag follows; the flag is not read back from the
     * engine.
     */
    fun setCameraOff(off: Boolean) {
        callManager.agoraRtcManager.setLocalVideoMuted(off)
        _uiState.update { it.copy(isCameraOff = off) }
    }

    fun switchCamera() {
        callManager.agoraRtcManager.switchCamera()
    }

    /** Swaps the full-screen and the small video window. */
    fun toggleVideoSwap() {
        _uiState.update { it.copy(isVideoSwapped = !it.isVideoSwapped) }
    }

    fun toggleMute() {
        // The new value is derived from the UI flag, so the engine and UI stay in step only while
        // muting goes through this method.
        val newMuted = !_uiState.value.isMuted
        callManager.agoraRtcManager.muteLocalAudio(newMuted)
        _uiState.update { it.copy(isMuted = newMuted) }
    }

    internal fun startDurationTimer() {
        // Cancelling first keeps a single ticking loop.
        durationJob?.cancel()
        // Connect time preference: the manager's entry for this call, then the value captured at
        // construction, then now.
        val connectedAt = callManager.activeCallEntry.value
            ?.takeIf { it.callId == activeCallId }
            ?.connectedAtMillis
            ?: connectedAtMillis
        val startTime = connectedAt ?: System.currentTimeMillis()
        durationJob = viewModelScope.launch {
            while (true) {
                // Recomputed from startTime each tick instead of incremented, so late ticks do not
                // drift; startTime 125 000 ms ago shows 125.
                val elapsed = ((System.currentTimeMillis() - startTime) / 1000L).coerceAtLeast(0L).toInt()
                _uiState.update { it.copy(callDuration = elapsed) }
                delay(1000L)
            }
        }
    }

    /** Marks the call as ended, stopping timers, ringtone and ringback tone. */
    internal fun onCallEnded(duration: Int, reason: String?) {
        // Dedup: ignore if already ended
        if (_uiState.value.phase == CallStatus.ENDED) {
            AppLogger.w("[CallVM] Ignore onCallEnded: phase already ENDED")
            return
        }
        // Timers and tones are stopped before the phase turns ENDED, and the early return above
        // makes repeated end signals harmless.
        timeoutJob?.cancel()
        timeoutJob = null
        AppLogger.i("[CallVM] Call ended: reason=$reason duration=$duration")
        durationJob?.cancel()
        // Ensure ringtone and ringback tone are stopped
        callManager.stopRingtoneAndVibration(activeCallId)
        callManager.stopOutgoingRingbackTone()
        // A positive duration wins; 0 keeps the counted callDuration, e.g. when endCall passes a
        // call that never connected.
        _uiState.update {
            it.copy(
                phase = CallStatus.ENDED,
                callDuration = if (duration > 0) duration else it.callDuration,
                endReason = reason,
            )
        }
    }


    fun toggleSpeakerphone() {
        val newState = !_uiState.value.isSpeakerOn
        // Same pattern as toggleMute: the state is flipped from the UI flag and then applied to
        // the audio manager.
        callManager.callAudioManager.setSpeakerphoneOn(newState)
        _uiState.update { it.copy(isSpeakerOn = newState) }
    }

    fun acceptIncomingCall() {
        // Accepting stops the ringtone, accepts on the server and joins the channel.
        viewModelScope.launch(block = AcceptCallCoroutine(this, null))
    }

    /** Declines the ringing incoming call (the reject dialog of the screen). */
    fun rejectCall() {
        viewModelScope.launch { RejectCallAction(this@CallViewModel)() }
    }

    fun endCall() {
        // The flag is set here and not cleared in this class, so each view model sends at most one
        // end request.
        if (endCallInProgress) {
            AppLogger.w("[CallVM] endCall already in progress, ignoring")
            return
        }
        endCallInProgress = true
        viewModelScope.launch {
            // The state is captured at tap time, so rejecting versus ending follows what the
            // screen showed.
            val state = _uiState.value
            // Called with an argument, rejectCall resolves to the use case, not the no-argument
            // method above; runCatching drops failures so the screen ends locally either way.
            runCatching {
                if (state.isIncoming && state.phase == CallStatus.RINGING) {
                    rejectCall(activeCallId)
                } else {
                    endCall.invoke(activeCallId)
                }
            }
            onCallEnded(state.callDuration, null)
        }
    }

    /**
     * Global call state is reset only for an ended call, so leaving a live call keeps it in the
     * manager.
     */
    override fun onCleared() {
        durationJob?.cancel()
        timeoutJob?.cancel()
        // Only reset global call state when the call has ended.
        if (_uiState.value.phase == CallStatus.ENDED) {
            callManager.resetCallState()
        }
    }

    internal suspend fun joinChannelWithRetry(
        token: String,
        channel: String,
        uid: Int,
        isVideo: Boolean,
    ): Int {
        // First attempt
        val result = callManager.agoraRtcManager.joinChannel(token, channel, uid, isVideo)
        // The engine's return code is passed on: 0 on the first try returns at once; otherwise one
        // retry follows 500 ms later, and its code, success or not, goes to the caller.
        if (result == 0) return 0  // success

        AppLogger.w("[CallVM] joinChannel first attempt failed (E$result), retrying in 500ms...")
        delay(500)

        // Second attempt
        return callManager.agoraRtcManager.joinChannel(token, channel, uid, isVideo)
    }

    internal fun describeError(e: Throwable): String = e.toErrorMessage()

    /**
     * Maps server messages by substring, in either language, to fixed user texts; an unmatched
     * message is returned as is, and a null message gets the default text.
     */
    internal fun Throwable.toErrorMessage(): String {
        val msg = message ?: "未知错误"
        return when {
            msg.contains("好友") || msg.contains("friend") -> "只能与好友进行通话"
            msg.contains("拉黑") || msg.contains("block") -> "对方已将您拉黑"
            msg.contains("通话中") || msg.contains("busy") -> "对方正在通话中"
            msg.contains("注销") || msg.contains("deactivat") -> "对方账号已注销"
            else -> msg
        }
    }
}
