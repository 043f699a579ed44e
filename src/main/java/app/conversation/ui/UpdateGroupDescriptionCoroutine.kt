/*
 * Sends a new group description through the view model's repository, then writes the result into
 * the view model's UI state. Call run from a coroutine.
 */
package app.conversation.ui

import logging.AppLogger
import com.garvira.zone.app.presentation.conversation.ConversationSettingsViewModel
import kotlinx.coroutines.flow.update

class UpdateGroupDescriptionCoroutine(
    private val viewModel: ConversationSettingsViewModel,
    private val groupId: Long,
    private val text: String,
) {
    suspend fun run() {
        val result = viewModel.groupRepository.updateGroup(groupId, description = text)
        if (result.isSuccess) {
            val updated = result.getOrNull()
            AppLogger.i("[SettingsVM] Group description updated: $groupId")
            // groupInfo is replaced by the returned group, or becomes null if none comes back. Any
            // earlier error is left in place.
            viewModel._uiState.update { it.copy(groupInfo = updated) }
        }
        result.exceptionOrNull()?.let { e ->
            AppLogger.e(e, "[SettingsVM] Failed to update group description")
            viewModel._uiState.update { it.copy(error = "群简介更新失败: ${e.message}") }
        }
    }
}
