package app.event

import com.garvira.zone.app.presentation.message.MessageViewModel

/**
 * Sends GroupAnnouncementChanged; collectors receive only the conversation id.
 */
internal suspend fun MessageViewModel.emitOpenConversationEvent(conversationId: Long) {
    eventFlow.emit(MessageEvent.GroupAnnouncementChanged(conversationId))
}
