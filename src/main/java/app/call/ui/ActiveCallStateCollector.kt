/*
 * Runs as a coroutine body that collects the call manager's activeCallState and hands each state
 * to a CallStateCollector built on the same view model.
 */
package app.call.ui

import com.garvira.zone.app.data.rtc.ActiveCallState
import com.garvira.zone.app.presentation.call.CallViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class ActiveCallStateCollector(val viewModel: CallViewModel?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        val activeCallState: StateFlow<ActiveCallState> = viewModel!!.callManager.activeCallState
        // StateFlow collection never completes, so this suspends until the coroutine is cancelled.
        activeCallState.collect(CallStateCollector(viewModel))
    }
}
