/*
 * Rejects an incoming call: local media is cleaned up and the UI is marked ENDED first, and only
 * then is the server told.
 */
package app.call.ui

import com.garvira.zone.app.presentation.call.CallViewModel
import kotlinx.coroutines.flow.update
import logging.AppLogger

internal class RejectCallAction(
    private val viewModel: CallViewModel
) {
    suspend operator fun invoke() {
        val callId = viewModel.activeCallId
        viewModel.callManager.cleanup(callId)
        viewModel._uiState.update { it.copy(phase = CallStatus.ENDED, endReason = "已拒绝") }

        // Whether the server call succeeds or fails, the UI stays ENDED; a failure is only logged.
        viewModel.rejectCall(callId)
            .onFailure { e ->
                AppLogger.e(e, "[CallVM] Failed to reject call")
            }
    }
}
