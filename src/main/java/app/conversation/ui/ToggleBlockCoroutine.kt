/*
 * Flips a friend's block state. block is the current state, so true calls unblockFriend and false
 * calls blockFriend. On success isBlocked becomes !block. On failure the error message is stored
 * in the UI state's error.
 */
package app.conversation.ui

import logging.AppLogger
import com.garvira.zone.app.presentation.conversation.ConversationSettingsViewModel
import kotlinx.coroutines.flow.update

class ToggleBlockCoroutine(private val block: Boolean, private val viewModel: ConversationSettingsViewModel, private val friendId: Long) {

    suspend operator fun invoke() {
        (if (block) viewModel.friendRepository.unblockFriend(friendId) else viewModel.friendRepository.blockFriend(friendId)).onSuccess {
            AppLogger.i("[SettingsVM] Block toggled: ${!block}")
            viewModel._uiState.update { state -> state.copy(isBlocked = !block) }
        }.onFailure { error ->
            AppLogger.e(error, "[SettingsVM] Failed to toggle block")
            viewModel._uiState.update { state -> state.copy(error = "操作失败: ${error.message}") }
        }
    }

}
