/*
 * Runs as a coroutine body that, once per second, writes the whole seconds elapsed since
 * startTimeMillis into the view model's UI state as callDuration, looping until cancelled.
 */
package app.call.ui

import com.garvira.zone.app.presentation.call.CallViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow

class CallDurationUpdater(val startTimeMillis: Long, val viewModel: CallViewModel?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        while (true) {
            val elapsedSeconds = (System.currentTimeMillis() - startTimeMillis) / 1000
            // A clock set back before the start gives a negative value, which is clamped to 0;
            // 2500 ms elapsed gives 2 seconds.
            val totalSeconds = elapsedSeconds.coerceAtLeast(0L).toInt()
            val uiState: MutableStateFlow<CallUiState> = viewModel!!._uiState
            // Retries until the duration update lands on the latest state.
            while (true) {
                val value = uiState.value
                if (uiState.compareAndSet(value, value.copy(callDuration = totalSeconds))) {
                    break
                }
            }
            // delay is the suspension point where cancellation ends the outer loop.
            delay(1000L)
        }
    }
}
