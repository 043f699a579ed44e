package app.group.ui

import androidx.compose.runtime.State
import androidx.lifecycle.viewModelScope

import logging.AppLogger

import com.garvira.zone.app.presentation.group.GroupViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Effect run by CreateGroupScreen: once a group has been created, logs it and opens it.
 */
internal fun createGroupEffect(
    state: State<GroupUiState>,
    viewModel: GroupViewModel,
    currentUserId: Long,
): suspend CoroutineScope.() -> Unit = {
    state.value.createdGroupId?.let { groupId ->
        AppLogger.i("[CreateGroupScreen] Group created successfully: " + groupId)
        // Opening is launched in viewModelScope, not the effect's own scope, so it can outlive
        // this effect.
        viewModel.viewModelScope.launch {
            OpenGroupChatSuspend(currentUserId, groupId, viewModel)(this)
        }
    }
}
