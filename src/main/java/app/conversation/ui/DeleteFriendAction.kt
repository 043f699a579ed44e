/*
 * Asks the friend repository to delete one friend, then records the outcome in the settings view
 * model's UI state as either a success flag or an error message.
 */
package app.conversation.ui

import logging.AppLogger
import com.garvira.zone.app.presentation.conversation.ConversationSettingsViewModel
import kotlinx.coroutines.flow.update

/** 删除好友操作 */
internal class DeleteFriendAction(
    private val viewModel: ConversationSettingsViewModel,
    private val friendId: Long
) {
    suspend operator fun invoke() {
        val result = viewModel.friendRepository.deleteFriend(friendId)
        result.onSuccess {
            AppLogger.i("[SettingsVM] Friend deleted: $friendId")
            viewModel._uiState.update { it.copy(deleteFriendSuccess = true) }
        }
        result.onFailure { error ->
            AppLogger.e(error, "[SettingsVM] Failed to delete friend")
            // The error text embeds the exception's message, which appears as "null" in the string
            // when the exception has none.
            viewModel._uiState.update { it.copy(error = "删除好友失败: ${error.message}") }
        }
    }
}
