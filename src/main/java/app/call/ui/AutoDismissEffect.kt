/*
 * Reads the phase only once per invocation; if it is already ENDED, waits 1.5 seconds and then
 * calls the timeout callback.
 */
package app.call.ui

import androidx.compose.runtime.State
import kotlinx.coroutines.delay

internal class AutoDismissEffect(
    private val onTimeout: () -> Unit,
    private val state: State<CallUiState>
) {
    suspend operator fun invoke() {
        if (state.value.phase == CallStatus.ENDED) {
            delay(1500)
            onTimeout()
        }
    }
}
