/*
 * Emits a UserPresenceChanged event built from messageId and the muted flag on the view model's
 * eventFlow, awaiting emit; invoke ignores its scope.
 */
package app.event

import com.garvira.zone.app.presentation.message.MessageViewModel
import kotlinx.coroutines.CoroutineScope

class MessageMutedEmitter(
    private val viewModel: MessageViewModel,
    private val messageId: Long,
    private val muted: Boolean
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = emit()
    suspend fun emit() {
        viewModel.eventFlow.emit(UserPresenceChanged(messageId, muted))
    }
}
