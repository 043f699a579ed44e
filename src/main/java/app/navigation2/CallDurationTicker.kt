/*
 * Suspend block that keeps a time state current for a call. It writes a single timestamp when the
 * call has no connect time, or refreshes it every second until the coroutine is cancelled.
 */
package app.navigation2

import androidx.compose.runtime.MutableState
import com.garvira.zone.app.data.rtc.ActiveCallEntry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class CallDurationTicker(
    private val callEntry: ActiveCallEntry,
    private val timeState: MutableState<Long?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Not yet connected, so write one timestamp and return without ticking.
        if (callEntry.connectedAtMillis == null) {
            timeState.value = System.currentTimeMillis()
            return
        }
        // Refresh the current time once per second while the call is connected
        while (true) {
            timeState.value = System.currentTimeMillis()
            delay(1_000)
        }
    }
}
