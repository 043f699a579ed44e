/*
 * Fetches a group's detail once and, if its announcement is unread and not blank, sets the chat UI
 * state to show the announcement dialog with that text.
 */
package app.chat.ui

import com.garvira.zone.app.presentation.chat.ChatViewModel
import kotlinx.coroutines.flow.update
import logging.AppLogger

internal suspend fun checkAnnouncement(viewModel: ChatViewModel, groupId: Long) {
    val detail = viewModel.groupRepository.getGroupDetail(groupId)
    detail.onSuccess { group ->
        if (!group.announcementRead && !group.announcement.isNullOrBlank()) {
            AppLogger.i("[ChatVM] Unread announcement for group=$groupId")
            viewModel._uiState.update {
                it.copy(
                    showAnnouncementDialog = true,
                    announcementContent = group.announcement
                )
            }
        }
    }
    // A failed lookup is only logged, and the UI state stays unchanged.
    detail.onFailure { error ->
        AppLogger.e(error, "[ChatVM] Check announcement failed")
    }
}
