/*
 * After a one-second pause, compares the highest loaded message seq with the conversation's
 * lastSeq, and requests the latest 50 messages when the local list lags behind.
 */
package app.chat.ui

import logging.AppLogger
import com.garvira.zone.app.presentation.chat.ChatViewModel
import kotlinx.coroutines.delay

class StaleCacheRefresher(
    private val viewModel: ChatViewModel,
    private val conversationId: Long
) {
    suspend fun refresh() {
        delay(1000L)
        val uiState = viewModel._uiState.value
        val messages = viewModel.messages.value
        uiState.currentConversation ?: return
        val convLastSeq = uiState.currentConversation!!.lastSeq
        // An empty list yields 0 here, but the check below already skips empty lists.
        val localMaxSeq = messages.maxOfOrNull { it.seq } ?: 0L
        // A local max of 40 against a lastSeq of 45 triggers a fetch. Equal values, a lastSeq of
        // 0, or no messages do nothing. A failure is only logged.
        if (convLastSeq > 0 && messages.isNotEmpty() && convLastSeq > localMaxSeq) {
            AppLogger.i(
                "[ChatVM] Stale cache detected: localMaxSeq=$localMaxSeq, convLastSeq=$convLastSeq, fetching latest..."
            )
            viewModel.messageRepository.fetchLatestMessages(conversationId, 50)
                .onFailure { e ->
                    AppLogger.e(e, "[ChatVM] Failed to fetch messages for stale cache")
                }
        }
    }
}
