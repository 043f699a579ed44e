/*
 * Publishes a group announcement through the view model's repository, then writes the outcome into
 * the view model's UI state. Call run from a coroutine.
 */
package app.conversation.ui

import logging.AppLogger
import com.garvira.zone.app.presentation.conversation.ConversationSettingsViewModel
import kotlinx.coroutines.flow.update

class PublishAnnouncementCoroutine(
    private val viewModel: ConversationSettingsViewModel,
    private val groupId: Long,
    private val text: String,
) {
    suspend fun run() {
        val result = viewModel.groupRepository.createAnnouncement(groupId, text)
        if (result.isSuccess) {
            AppLogger.i("[SettingsVM] Group announcement published: $groupId")
            // On success the error is cleared and the text is written both to groupAnnouncement
            // and to groupInfo, when groupInfo is non-null.
            viewModel._uiState.update { it.copy(error = null, groupInfo = it.groupInfo?.copy(announcement = text), groupAnnouncement = text) }
        }
        result.exceptionOrNull()?.let { e ->
            AppLogger.e(e, "[SettingsVM] Failed to publish group announcement")
            // On failure only the error message changes; other fields keep their values.
            viewModel._uiState.update { it.copy(error = "群公告发布失败: ${e.message}") }
        }
    }
}
