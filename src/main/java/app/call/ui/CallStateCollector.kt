/*
 * Receives call-state events for the view model and turns them into UI phase changes,
 * notifications and end-of-call handling. Each event is first checked against the view model's
 * active call id. Every event that passes that check cancels the pending ring-timeout job. A
 * Connected event then moves the UI to CONNECTED and starts the duration timer. Each terminal
 * event is handed to onCallEnded with a duration and a reason text that depends on the kind of
 * event.
 */
package app.call.ui

import com.garvira.zone.app.data.rtc.ActiveCallState
import com.garvira.zone.app.presentation.call.CallViewModel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import logging.AppLogger

internal class CallStateCollector(
    private val viewModel: CallViewModel
) : FlowCollector<ActiveCallState> {
    override suspend fun emit(value: ActiveCallState) {
        val state = value
        // Only Connected counts as settled; every other state with a call id is handled below as a
        // way the call ended.
        val isSettled = state is ActiveCallState.Connected
        val stateCallId = when (state) {
            is ActiveCallState.Connected -> state.callId
            is ActiveCallState.Rejected -> state.callId
            is ActiveCallState.Ended -> state.callId
            is ActiveCallState.Canceled -> state.callId
            is ActiveCallState.Timeout -> state.callId
            is ActiveCallState.Busy -> state.callId
            is ActiveCallState.AnsweredElsewhere -> state.callId
            // Idle has no call id, so it always passes the filter below. It still cancels the
            // timeout job and then matches no branch.
            ActiveCallState.Idle -> null
        }
        // Events that belong to a different call than the active one are dropped
        val expectedCallId = viewModel.activeCallId
        // For example, with activeCallId 12, an Ended event for call 9 is logged and dropped.
        // Until activeCallId holds the server id, events that carry a call id are dropped as well.
        if (stateCallId != null && stateCallId != expectedCallId) {
            AppLogger.i("[CallVM] Ignore call state for another call: current=${viewModel.activeCallId} event=$stateCallId state=$state")
            return
        }

        // This runs before the branch is chosen, so even a Connected event that is then ignored
        // because the call already ended stops the ring timeout.
        viewModel.timeoutJob?.cancel()
        viewModel.timeoutJob = null
        val currentUiState = viewModel._uiState
        when {
            isSettled -> {
                val settledToken = (state as ActiveCallState.Connected).token
                // Guards against a late accept that arrives after a local hang-up or timeout,
                // which would otherwise revive a finished call.
                if (currentUiState.value.phase == CallStatus.ENDED) {
                    AppLogger.w("[CallVM] Ignore remote accepted: call already ended")
                } else {
                    AppLogger.i("[CallVM] Remote accepted call")
                    viewModel.callManager.stopOutgoingRingbackTone()
                    // The entry notification is refreshed with the in-call status text. A missing
                    // token is sent as an empty string.
                    viewModel.callManager.showCallEntryNotification(
                        callId = viewModel.activeCallId,
                        peerUserId = viewModel.targetUserId,
                        peerName = viewModel.callerName,
                        isVideo = viewModel.isVideo,
                        isIncoming = false,
                        token = settledToken ?: "",
                        channel = viewModel.channelName,
                        statusText = "通话中"
                    )
                    currentUiState.update { it.copy(phase = CallStatus.CONNECTED) }
                    // The timer starts only after the phase is CONNECTED, so duration counting
                    // begins at remote accept.
                    viewModel.startDurationTimer()
                }
            }

            state is ActiveCallState.Rejected -> {
                // The reason depends on direction: an incoming call shows the text for rejecting
                // it yourself, and an outgoing one shows the text for the peer's rejection.
                viewModel.onCallEnded(0, if (currentUiState.value.isIncoming) "已拒绝" else "对方已拒绝")
            }

            state is ActiveCallState.Ended -> {
                // Only Ended passes a real duration; every other terminal case passes 0.
                viewModel.onCallEnded(state.duration, "通话结束")
            }

            state is ActiveCallState.Canceled -> {
                viewModel.onCallEnded(0, "已取消")
            }

            state is ActiveCallState.Timeout -> {
                viewModel.onCallEnded(0, "无人接听")
            }

            state is ActiveCallState.Busy -> {
                viewModel.onCallEnded(0, "对方忙线中")
            }

            state is ActiveCallState.AnsweredElsewhere -> {
                viewModel.onCallEnded(0, "已在其他设备接听")
            }

        }
    }
}
