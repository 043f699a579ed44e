package app.call.ui

import kotlinx.coroutines.delay
import logging.AppLogger
import com.garvira.zone.app.presentation.call.CallViewModel
import java.util.concurrent.CancellationException

/**
 * Ends the call if it is still in CALLING state after [timeoutMillis].
 */
suspend fun runCallTimeout(timeoutMillis: Long, viewModel: CallViewModel, channel: String) {
    try {
        delay(timeoutMillis)
        val phase = viewModel.uiState.value.phase
        // Re-checked after the delay, so a call answered or ended meanwhile is left alone.
        if (phase == CallStatus.CALLING) {
            AppLogger.w("[CallVM] Call timeout after ${timeoutMillis}ms: $channel")
            viewModel.onCallEnded(0, channel)
        }
    } catch (e: CancellationException) {
        // Job cancelled: nothing to do
    } catch (e: Exception) {
        // Other errors are logged and swallowed, so the call is not ended.
        AppLogger.e(e, "[CallVM] Timeout job error")
    }
}
