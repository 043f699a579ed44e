package app.chat.ui

import com.garvira.zone.app.presentation.chat.ChatViewModel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import logging.AppLogger

/** Flow `catch` handler for a failed conversation load: logs it and puts the message into the UI state. */
private class LoadConversationErrorHandler(
    private val conversationId: Long,
    private val viewModel: ChatViewModel,
) {
    /**
     * Nothing is emitted to the collector, so the flow ends after the failure with no replacement
     * value.
     */
    suspend operator fun invoke(collector: FlowCollector<Any?>, cause: Throwable) {
        AppLogger.e(cause, "[ChatVM] Failed to load conversation: $conversationId")
        // Clearing isLoading stops the loading state. A null cause.message shows up as "null" in
        // the text.
        viewModel._uiState.update { it.copy(isLoading = false, errorMessage = "加载会话失败: ${cause.message}") }
    }
}
