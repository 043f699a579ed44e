/*
 * Renames a group through the group repository and mirrors the result into the settings state. On
 * success, the state takes the returned group and its name as the title. The stored conversation
 * title is then synced. Each failure is logged and written to the state's error field.
 */
package app.conversation.ui

import com.garvira.zone.app.domain.model.Conversation
import com.garvira.zone.app.presentation.conversation.ConversationSettingsViewModel
import kotlinx.coroutines.flow.update
import logging.AppLogger

internal suspend fun kotlinx.coroutines.CoroutineScope.UpdateGroupNameCoroutine(viewModel: ConversationSettingsViewModel, groupId: Long, newName: String, conversation: Conversation?) {
    viewModel.groupRepository.updateGroup(groupId, newName)
        .onSuccess { updatedGroup ->
            AppLogger.i("[SettingsVM] Group name updated: $groupId")
            // The conversation copy is null-safe: with no conversation in state, only groupInfo
            // changes.
            viewModel._uiState.update { it.copy(groupInfo = updatedGroup, conversation = it.conversation?.copy(title = updatedGroup.name)) }
            // Without a passed conversation the stored title is left alone, though the rename
            // itself has already succeeded.
            conversation?.let { conv ->
                viewModel.conversationRepository.updateConversationTitle(conv.id, updatedGroup.name)
                    .onFailure { e ->
                        AppLogger.e(e, "[SettingsVM] Failed to sync group conversation title")
                        viewModel._uiState.update { it.copy(error = "会话名称同步失败: ${e.message}") }
                    }
            }
        }
        .onFailure { e ->
            AppLogger.e(e, "[SettingsVM] Failed to update group name")
            viewModel._uiState.update { it.copy(error = "群昵称更新失败: ${e.message}") }
        }
}
