package app.event

import com.garvira.zone.app.presentation.message.MessageViewModel

internal suspend fun MessageViewModel.revokeMessage(conversationId: Long, messageId: Long) {
    // Only the stored message changes; no UI event is emitted here.
    messageDao.markAsRevoked(conversationId, messageId)
}
