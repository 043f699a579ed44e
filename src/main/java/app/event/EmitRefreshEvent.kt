/*
 * Emits GroupDismissed for a conversation into eventFlow.
 */
package app.event

import com.garvira.zone.app.presentation.message.MessageViewModel
import kotlinx.coroutines.CoroutineScope

internal suspend fun MessageViewModel.emitRefreshEvent(conversationId: Long) {
    eventFlow.emit(GroupDismissed(conversationId))
}

class EmitRefreshEvent(private val viewModel: MessageViewModel, private val groupId: Long) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope is ignored, and the stored groupId is passed as the conversation id.
     */
    override suspend fun invoke(scope: CoroutineScope) = viewModel.emitRefreshEvent(groupId)
}
