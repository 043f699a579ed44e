/*
 * Wraps callId and state in a new RtcCallStateChanged and emits it on the view model's eventFlow,
 * awaiting emit; invoke ignores its scope argument.
 */
package app.event

import com.garvira.zone.app.presentation.message.MessageViewModel
import kotlinx.coroutines.CoroutineScope

class RtcCallStateEmitter(
    private val viewModel: MessageViewModel,
    private val callId: String,
    private val state: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = emit()
    suspend fun emit() {
        viewModel.eventFlow.emit(RtcCallStateChanged(callId, state))
    }
}
