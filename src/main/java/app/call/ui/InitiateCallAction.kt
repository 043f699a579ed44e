/*
 * Places an outgoing call in stages. The UI is set to CALLING and a ring timeout is armed first.
 * Then the RTC engine is initialised, the call is created on the server and its id and channel are
 * recorded. After that the channel is joined and local audio and video are set up. The timeout job
 * lives in viewModelScope and outlives this method; the state collector cancels it on the first
 * matching call-state event. Each failure stage sets the phase to ENDED with an error message.
 */
package app.call.ui

import com.garvira.zone.app.domain.model.MediaType
import com.garvira.zone.app.presentation.call.CallViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.AppLogger

internal class InitiateCallAction(
    private val viewModel: CallViewModel
) {
    suspend operator fun invoke() {
        viewModel._uiState.update { it.copy(phase = CallStatus.CALLING) }
        val timeoutMs = viewModel.ringTimeoutMillis
        viewModel.timeoutJob?.cancel()
        // Ends the call if the callee does not answer in time
        viewModel.timeoutJob = viewModel.viewModelScope.launch {
            // If no state event cancels the job within ringTimeoutMillis, the call ends with
            // duration 0 and the no-answer reason.
            delay(timeoutMs)
            viewModel.onCallEnded(0, "对方未接听")
        }

        // A non-null result is an error message, which becomes the UI error.
        val error = viewModel.callManager.ensureAgoraInitialized()
        if (error != null) {
            viewModel.callManager.cleanup(viewModel.activeCallId)
            viewModel._uiState.update { it.copy(phase = CallStatus.ENDED, error = error) }
            return
        }

        val type = if (viewModel.isVideo) MediaType.VIDEO else MediaType.AUDIO
        val result = viewModel.initiateCall(viewModel.targetUserId, type)

        result.onSuccess { call ->
            AppLogger.i("[CallVM] Call initiated: id=${call.id} channel=${call.channel}")
            // activeCallId must be set here, because the state collector drops any event whose
            // call id differs from it.
            viewModel.activeCallId = call.id
            viewModel.channelName = call.channel
            viewModel.callManager.setCurrentCall(call.id, call.channel)
            viewModel.callManager.showCallEntryNotification(
                callId = call.id,
                peerUserId = call.toUser.id,
                peerName = call.toUser.nickname,
                isVideo = viewModel.isVideo,
                isIncoming = false,
                token = call.token ?: "",
                channel = call.channel,
                statusText = "呼叫中"
            )

            val token = call.token ?: ""
            // The join uid is the caller's own user id converted to Int.
            val uid = call.fromUser.id.toInt()
            val joinResult = viewModel.joinChannelWithRetry(
                token = token,
                channel = call.channel,
                uid = uid,
                isVideo = viewModel.isVideo
            )
            // Any non-zero join result is treated as failure. The code is put into the error text,
            // so a result of -17 shows as E-17.
            if (joinResult != 0) {
                viewModel.callManager.cleanup()
                viewModel._uiState.update {
                    it.copy(
                        phase = CallStatus.ENDED,
                        error = "加入通话频道失败(E$joinResult)"
                    )
                }
                return
            }
            // Reapplies mute, camera and speaker from the current UI state, so toggles made while
            // the call was being set up take effect once the channel is joined.
            viewModel.callManager.agoraRtcManager.muteLocalAudio(viewModel.uiState.value.isMuted)
            viewModel.callManager.agoraRtcManager.muteLocalVideo(viewModel.uiState.value.isCameraOff)
            viewModel.callManager.callAudioManager.start(isVideoCall = viewModel.isVideo)
            viewModel.callManager.callAudioManager.setSpeakerphoneOn(viewModel.uiState.value.isSpeakerOn)
            // The ringback plays until the state collector stops it on remote accept.
            viewModel.callManager.startOutgoingRingbackTone()
        }.onFailure { e ->
            AppLogger.e(e, "[CallVM] Failed to initiate call")
            viewModel._uiState.update {
                // describeError turns the failure into the text that the UI shows.
                it.copy(phase = CallStatus.ENDED, error = viewModel.describeError(e))
            }
        }
    }
}
