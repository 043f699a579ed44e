/*
 * Emits the shared FriendRequestReceived.INSTANCE into eventFlow; the class wraps that as a block
 * taking an ignored CoroutineScope.
 */
package app.event

import com.garvira.zone.app.presentation.message.MessageViewModel
import kotlinx.coroutines.CoroutineScope

internal suspend fun MessageViewModel.emitLoadingEvent() {
    eventFlow.emit(FriendRequestReceived.INSTANCE)
}

class EmitLoadingEvent(private val viewModel: MessageViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = viewModel.emitLoadingEvent()
}
