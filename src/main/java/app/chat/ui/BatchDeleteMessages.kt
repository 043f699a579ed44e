/*
 * Deletes several messages in one repository call, then reloads the view model's messages on
 * success, or logs the error and sets errorMessage on failure.
 */
package app.chat.ui

import com.garvira.zone.app.presentation.chat.ChatViewModel
import kotlinx.coroutines.flow.update
import logging.AppLogger

suspend fun BatchDeleteMessages(viewModel: ChatViewModel, messageIds: List<Long>) {
    val result = viewModel.messageRepository.deleteMessages(messageIds)
    result.onSuccess {
        AppLogger.i("[ChatVM] Batch deleted ${messageIds.size} messages")
        viewModel.reloadMessages()
    }
    result.onFailure { error ->
        AppLogger.e(error, "[ChatVM] Batch delete failed")
        viewModel._uiState.update { it.copy(errorMessage = "删除失败") }
    }
}
