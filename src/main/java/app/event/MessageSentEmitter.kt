/*
 * Emits a GroupFileDeletedEvent carrying messageId on the view model's eventFlow, awaiting the
 * emit; the scope passed to invoke goes unused.
 */
package app.event

import com.garvira.zone.app.presentation.message.MessageViewModel
import kotlinx.coroutines.CoroutineScope

class MessageSentEmitter(
    private val viewModel: MessageViewModel,
    private val messageId: Long
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = emit()
    suspend fun emit() {
        viewModel.eventFlow.emit(GroupFileDeletedEvent(messageId))
    }
}
