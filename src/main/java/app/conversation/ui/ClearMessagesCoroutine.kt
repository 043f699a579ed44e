/*
 * Clears the stored messages of the view model's conversation through its repository. Success is
 * only logged, while a failure is logged and its message is written into the view model's UI state
 * as an error.
 */
package app.conversation.ui

import logging.AppLogger
import com.garvira.zone.app.presentation.conversation.ConversationSettingsViewModel

class ClearMessagesCoroutine(private val viewModel: ConversationSettingsViewModel) {
    suspend operator fun invoke() {
        val result = viewModel.conversationRepository.clearConversation(viewModel.conversationId)
        if (result.isSuccess) {
            AppLogger.i("[SettingsVM] Messages cleared")
        }
        val errorCopy = result.exceptionOrNull()
        if (errorCopy != null) {
            AppLogger.e(
                errorCopy,
                "[SettingsVM] Failed to clear messages"
            )
            val uiState = viewModel._uiState
            // Retry until the state update wins the compare-and-set
            do {
                // The value is reread on every pass, so a concurrent change is kept and only the
                // error field is replaced.
                val current = uiState.value
            } while (!uiState.compareAndSet(
                    current,
                    current.copy(error = "清空失败: ${errorCopy.message}")
                )
            )
        }
    }
}
