package app.chat.ui

import com.garvira.zone.app.presentation.chat.ChatViewModel
import logging.AppLogger

/**
 * Refreshes the reactions stored in Room, logging a failure instead of throwing it.
 */
class RefreshReactionsLambda(private val messageId: Long, private val chatViewModel: ChatViewModel) {
    suspend fun invoke() {
        // Any Exception from the refresh is logged and swallowed, so the caller always returns
        // normally.
        try {
            chatViewModel.messageRepository.refreshReactionsInRoom(messageId)
        } catch (e: Exception) {
            AppLogger.e(e, "[ChatVM] Failed to refresh reaction in Room")
        }
    }
}
