/*
 * Emits GroupInfoChanged carrying the given conversation id into eventFlow.
 */
package app.event

import com.garvira.zone.app.presentation.message.MessageViewModel

internal suspend fun MessageViewModel.emitCloseConversationEvent(conversationId: Long) {
    eventFlow.emit(GroupInfoChanged(conversationId))
}
