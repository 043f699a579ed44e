/*
 * Deletes all stored conversations through the view model's repository and writes the outcome into
 * its UI state. The clearing flag is turned off on both success and failure.
 */
package app.profile.ui

import com.garvira.zone.app.presentation.profile.SettingsViewModel
import kotlinx.coroutines.flow.update
import logging.AppLogger

internal suspend fun clearAllChatsAction(
    settingsViewModel: SettingsViewModel,
    onSuccess: () -> Unit
) {
    val result = settingsViewModel.conversationRepository.clearAll()
    result.onSuccess { count ->
        AppLogger.i("[SettingsVM] All chat records cleared: $count")
        // The success callback runs only after the flag has been cleared.
        settingsViewModel._uiState.update { it.copy(isClearingChats = false) }
        onSuccess()
    }
    result.onFailure { throwable ->
        AppLogger.e(throwable, "[SettingsVM] Failed to clear all chats")
        // On failure, the message shown to the user includes the exception's message.
        settingsViewModel._uiState.update {
            it.copy(
                isClearingChats = false,
                error = "清除聊天记录失败: ${throwable.message}"
            )
        }
    }
}
