/*
 * Hangs up the current call: it tears down local media, stops the duration timer and marks the UI
 * as ENDED first, then tells the server. The view model's endCallInProgress flag is cleared on
 * every exit path.
 */
package app.call.ui

import com.garvira.zone.app.presentation.call.CallViewModel
import kotlinx.coroutines.flow.update
import logging.AppLogger

internal class EndCallAction(
    private val viewModel: CallViewModel
) {
    suspend operator fun invoke() {
        try {
            val callId = viewModel.activeCallId
            viewModel.callManager.cleanup(callId)
            viewModel.durationJob?.cancel()
            viewModel._uiState.update {
                it.copy(phase = CallStatus.ENDED, endReason = "通话结束")
            }
            // No server-side call to end yet
            if (callId <= 0) return
            // A server failure is only logged; the UI already shows ENDED and is not reverted.
            viewModel.endCall(callId)
                .onFailure { e ->
                    AppLogger.e(e, "[CallVM] Failed to end call")
                }
        } finally {
            // Runs on the early return for callId <= 0 and on exceptions too, so a later end
            // request is never blocked by a stuck flag.
            viewModel.endCallInProgress = false
        }
    }
}
