/*
 * Marks a conversation read up to its newest known sequence number and logs success or failure.
 */
package app.chat.ui

import logging.AppLogger
import com.garvira.zone.app.presentation.chat.ChatViewModel

class MarkConversationReadAction(
    private val conversationId: Long,
    private val viewModel: ChatViewModel
) {
    suspend fun run() {
        // A lastSeq that is present wins, even if it is 0. Otherwise the last loaded message's seq
        // is used, then 0. A value of 0 or less skips the repository call.
        val lastMessageSeq = viewModel._uiState.value.currentConversation?.lastSeq
            ?: viewModel.messages.value.lastOrNull()?.seq
            ?: 0L
        if (lastMessageSeq <= 0) return
        viewModel.conversationRepository.markAsRead(conversationId, lastMessageSeq).onSuccess {
            AppLogger.d("[ChatVM] Conversation marked as read: " + conversationId + ", seq=" + lastMessageSeq)
        }.onFailure { e ->
            AppLogger.e(e, "[ChatVM] Failed to mark as read")
        }
    }
}
