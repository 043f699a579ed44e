/*
 * Emits FriendListChanged.INSTANCE on the view model's eventFlow, awaiting emit; it needs no
 * message id, and invoke ignores its scope.
 */
package app.event

import com.garvira.zone.app.presentation.message.MessageViewModel
import kotlinx.coroutines.CoroutineScope

class MessageSyncEmitter(
    private val viewModel: MessageViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = emit()
    suspend fun emit() {
        viewModel.eventFlow.emit(FriendListChanged.INSTANCE)
    }
}
