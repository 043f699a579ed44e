/*
 * Emits GroupInfoChanged for a conversation into eventFlow, the same event
 * emitCloseConversationEvent emits.
 */
package app.event

import com.garvira.zone.app.presentation.message.MessageViewModel
import kotlinx.coroutines.CoroutineScope

internal suspend fun MessageViewModel.emitMarkReadEvent(conversationId: Long) {
    eventFlow.emit(GroupInfoChanged(conversationId))
}

class EmitMarkReadEvent(private val viewModel: MessageViewModel, private val groupId: Long) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope is ignored, and groupId becomes the conversation id.
     */
    override suspend fun invoke(scope: CoroutineScope) = viewModel.emitMarkReadEvent(groupId)
}
