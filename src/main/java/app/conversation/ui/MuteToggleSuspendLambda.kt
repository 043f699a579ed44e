/*
 * Saves a mute change for the view model's conversation. On failure it logs the error, sets
 * isMuted to the opposite of the requested value and stores an error message.
 */
package app.conversation.ui

import logging.AppLogger
import com.garvira.zone.app.presentation.conversation.ConversationSettingsViewModel
import kotlinx.coroutines.flow.update

/**
 * 处理静音切换逻辑
 *
 * @param mute 是否静音
 */
suspend fun ConversationSettingsViewModel.muteToggle(mute: Boolean) {
    conversationRepository.muteConversation(conversationId, mute)
        .onSuccess {
            AppLogger.i("[SettingsVM] Mute toggled: $mute")
        }
        .onFailure { e ->
            AppLogger.e(e, "[SettingsVM] Failed to toggle mute")
            _uiState.update { current -> current.copy(isMuted = !mute, error = "操作失败: ${e.message}") }
        }
}
