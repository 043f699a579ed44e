/*
 * Fetches a group's members through the view model's repository and stores them in its UI state. A
 * failure is logged, not thrown.
 */
package app.conversation.ui

import com.garvira.zone.app.presentation.conversation.ConversationSettingsViewModel
import kotlinx.coroutines.flow.update
import logging.AppLogger

/**
 * Load group members for the settings screen.
 */
suspend fun GroupMembersLoader(viewModel: ConversationSettingsViewModel, groupId: Long) {
    val result = viewModel.groupRepository.getGroupMembers(groupId)
    result.onSuccess { page ->
        viewModel._uiState.update { it.copy(groupMembers = page.members) }
    }
    // On failure, the earlier groupMembers value stays in state unchanged.
    result.onFailure { error ->
        AppLogger.e(error, "[SettingsVM] Failed to load group members")
    }
}
