/*
 * Loads one page of older messages, those before the given message's seq, into the view model's
 * state. It first sets the loading flag and clears any error. It then fetches up to 50 messages,
 * passing the conversation's clearedSeq, or 0 when there is no current conversation. Non-empty
 * results are merged into the cached message list. On failure, an error text is stored instead,
 * and the loading flag is reset in both cases.
 */
package app.chat.ui

import logging.AppLogger
import com.garvira.zone.app.domain.model.Message
import com.garvira.zone.app.presentation.chat.ChatViewModel
import kotlinx.coroutines.flow.update

// Load older messages (pagination)
internal suspend fun loadHistory(
    viewModel: ChatViewModel,
    conversationId: Long,
    message: Message
) {
    // Show loading indicator
    viewModel._uiState.update { it.copy(isLoadingMore = true, errorMessage = null) }

    val clearedSeq = viewModel._uiState.value.currentConversation?.clearedSeq ?: 0L
    val result = viewModel.loadHistoryUseCase(
        conversationId,
        message.seq,
        clearedSeq,
        50
    )
    result.onSuccess { newMessages ->
        AppLogger.i("[ChatVM] Loaded ${newMessages.size} history messages")
        if (newMessages.isNotEmpty()) {
            viewModel._messages.value = viewModel.mergeMessages(
                caches = viewModel._messages.value,
                locals = newMessages,
                conversationId = conversationId,
                clearedSeq = viewModel._uiState.value.currentConversation?.clearedSeq ?: 0L
            )
        }
        // A full page of 50 means more may exist; 49 or fewer sets hasMore to false, so paging
        // stops.
        viewModel._uiState.update {
            it.copy(
                hasMore = newMessages.size == 50,
                isLoadingMore = false
            )
        }
    }.onFailure { e ->
        AppLogger.e(e, "[ChatVM] Failed to load history")
        viewModel._uiState.update {
            it.copy(
                errorMessage = "加载历史消息失败: ${e.message}",
                isLoadingMore = false
            )
        }
    }
}
