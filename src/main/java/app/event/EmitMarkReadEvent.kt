package app.event

import com.garvira.zone.app.presentation.message.MessageViewModel

/**
 * Sends the same GroupInfoChanged event as the close-conversation emitter.
 */
internal suspend fun MessageViewModel.emitMarkReadEvent(conversationId: Long) {
    eventFlow.emit(MessageEvent.GroupInfoChanged(conversationId))
}
