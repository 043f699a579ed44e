/*
 * Leaves a group chat and then hides its conversation, reporting progress and outcome through the
 * view model's UI state. The leave request runs first. Only if it succeeds is the conversation
 * hidden locally, and only if that succeeds is the remote delete issued and success flagged. Every
 * path clears isLeavingGroup.
 */
package app.conversation.ui

import com.garvira.zone.app.presentation.conversation.ConversationSettingsViewModel
import kotlinx.coroutines.flow.update
import logging.AppLogger

internal suspend fun leaveGroupCoroutine(
    viewModel: ConversationSettingsViewModel,
    conversationId: Long
) {
    // Clearing error here keeps a message from an earlier attempt from showing while this one
    // runs.
    viewModel._uiState.update { it.copy(isLeavingGroup = true, error = null) }

    viewModel.groupRepository.leaveGroup(conversationId)
        .onSuccess {
            AppLogger.i("[SettingsVM] Left group: $conversationId")

            // 退出群成功后，隐藏会话（删除本地数据 + 通知服务端）
            viewModel.conversationRepository.hideConversationLocally(viewModel.conversationId)
                .onSuccess {
                    // Success is flagged without checking the outcome of this remote delete.
                    viewModel.conversationRepository.deleteConversationRemoteBestEffort(viewModel.conversationId)
                    viewModel._uiState.update {
                        it.copy(isLeavingGroup = false, leaveGroupSuccess = true)
                    }
                }
                .onFailure { hideErr ->
                    AppLogger.e(hideErr, "[SettingsVM] Failed to hide conversation after leaving group")
                    // The group was left, but leaveGroupSuccess stays false, so the UI shows this
                    // error instead.
                    viewModel._uiState.update {
                        it.copy(
                            isLeavingGroup = false,
                            error = "退出成功，但隐藏会话失败: ${hideErr.message}"
                        )
                    }
                }
        }
        .onFailure { error ->
            AppLogger.e(error, "[SettingsVM] Failed to leave group")
            viewModel._uiState.update {
                it.copy(
                    isLeavingGroup = false,
                    error = "退出失败: ${error.message}"
                )
            }
        }
}
