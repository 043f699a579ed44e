/*
 * Accepts an incoming call: the UI is marked as calling, a timeout is armed, Agora and the
 * WebSocket are prepared, and then acceptCall(activeCallId) returns a Result that is folded into
 * either a connected call or an ended one. On success, the returned id and channel replace
 * activeCallId and channelName before the notification and the channel join use them. On every
 * failure path after Agora is ready, the call manager is cleaned up and the phase becomes ENDED
 * with an error text. AcceptCallCoroutine wraps this as a suspend function of a CoroutineScope
 * that only calls acceptCall.
 */
package app.call.ui

import androidx.lifecycle.viewModelScope
import logging.AppLogger
import com.garvira.zone.app.presentation.call.CallViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Accepts the incoming call in the view model's scope ([continuation] is unused).
 */
class AcceptCallCoroutine(val viewModel: CallViewModel, continuation: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        viewModel.acceptCall()
    }
}

private suspend fun CallViewModel.acceptCall() {
    _uiState.update { it.copy(phase = CallStatus.CALLING) }
    
    // The timeout only acts if the phase is still CALLING after the delay, so reaching CONNECTED
    // or ENDED first turns it into a no-op. Cancelling any earlier job keeps a repeated accept
    // from running two timers.
    val timeoutMillis = callTimeoutMillis
    timeoutJob?.cancel()
    timeoutJob = viewModelScope.launch {
        delay(timeoutMillis)
        val currentState = _uiState.value
        if (currentState.phase == CallStatus.CALLING) {
            callManager.cleanup(activeCallId)
            AppLogger.w("[CallVM] Accept call timeout")
            _uiState.update { it.copy(phase = CallStatus.ENDED, error = "接听超时") }
        }
    }
    
    callManager.stopRingtoneAndVibration(activeCallId)
    
    // 确保 Agora 已初始化
    val initResult = callManager.ensureAgoraInitialized()
    // A non-null result is an error message shown directly in the UI; null means Agora is ready.
    if (initResult != null) {
        _uiState.update { it.copy(phase = CallStatus.ENDED, error = initResult) }
        return
    }

    // 确保 WebSocket 已连接
    callManager.ensureWebSocketConnected()

    // 设置当前通话信息
    callManager.setCurrentCall(activeCallId, channelName)

    acceptCall(activeCallId).fold(
        onSuccess = { call ->
            AppLogger.i("[CallVM] Call accepted: id=${call.id}")
            activeCallId = call.id
            channelName = call.channel
            // 更新当前通话信息
            callManager.setCurrentCall(call.id, call.channel)
            // 显示通话中通知
            callManager.showCallEntryNotification(
                callId = call.id,
                peerUserId = call.fromUser.id,
                peerName = call.fromUser.nickname,
                isVideo = isVideo,
                isIncoming = false,
                token = call.token ?: "",
                channel = call.channel,
                statusText = "通话中"
            )
            val joinResult = joinChannelWithRetry(call.token ?: "", call.channel, call.toUser.id.toInt(), isVideo)
            if (joinResult != 0) {
                // Any non-zero join code counts as failure, and the code appears in both the log
                // and the user error as E followed by the number.
                AppLogger.e("[CallVM] Failed to join Agora channel after accepting: E$joinResult")
                callManager.cleanup() // 加入频道失败时清理资源
                _uiState.update { it.copy(phase = CallStatus.ENDED, error = "加入通话频道失败(E$joinResult)") }
                return
            }
            callManager.agoraRtcManager.apply {
                // The mute and camera toggles may have changed while calling, so they are applied
                // to the engine once the channel is joined.
                muteLocalAudio(_uiState.value.isMuted)
                muteLocalVideo(_uiState.value.isCameraOff)
            }
            _uiState.update { it.copy(phase = CallStatus.CONNECTED) }
            startDurationTimer()
            callManager.callAudioManager.start(isVideoCall = isVideo)
            callManager.callAudioManager.setSpeakerphoneOn(_uiState.value.isSpeakerOn)
        },
        onFailure = { e ->
            AppLogger.e(e, "[CallVM] Failed to accept call")
            callManager.cleanup(activeCallId) // 接听失败时清理资源
            _uiState.update { it.copy(phase = CallStatus.ENDED, error = e.toErrorMessage()) }
        }
    )
}
