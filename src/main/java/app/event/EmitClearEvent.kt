/*
 * Emits GroupMemberChanged for a conversation into eventFlow, and wraps that call as a suspend
 * block.
 */
package app.event

import com.garvira.zone.app.presentation.message.MessageViewModel
import kotlinx.coroutines.CoroutineScope

internal suspend fun MessageViewModel.emitClearEvent(conversationId: Long) {
    eventFlow.emit(GroupMemberChanged(conversationId))
}

class EmitClearEvent(private val viewModel: MessageViewModel, private val groupId: Long) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope is ignored, and groupId is passed as the conversation id.
     */
    override suspend fun invoke(scope: CoroutineScope) = viewModel.emitClearEvent(groupId)
}
