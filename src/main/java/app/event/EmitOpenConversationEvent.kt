/*
 * Emits GroupAnnouncementChanged for a conversation into eventFlow; the class holds a group id and
 * runs that emission as a suspend block with an unused CoroutineScope.
 */
package app.event

import com.garvira.zone.app.presentation.message.MessageViewModel
import kotlinx.coroutines.CoroutineScope

internal suspend fun MessageViewModel.emitOpenConversationEvent(conversationId: Long) {
    eventFlow.emit(GroupAnnouncementChanged(conversationId))
}

class EmitOpenConversationEvent(private val viewModel: MessageViewModel, private val groupId: Long) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = viewModel.emitOpenConversationEvent(groupId)
}
