package friends.ui

import com.garvira.zone.app.presentation.friends.FriendViewModel
import kotlinx.coroutines.flow.update
import logging.AppLogger

/**
 * Loads blocked users from the friend repository; on failure logs and sets the error string.
 */
suspend fun loadBlockedUsersAction(viewModel: FriendViewModel) {
    // loading is cleared on both the success and the failure path.
    viewModel._uiState.update { it.copy(loading = true) }
    val blocked = viewModel.friendRepository.getBlockedUsers()
    blocked.onSuccess { users ->
        viewModel._blockedFriends.value = users
        viewModel._uiState.update { it.copy(loading = false) }
        AppLogger.d("[FriendViewModel] Loaded ${users.size} blocked users from API")
    }.onFailure { e ->
        AppLogger.e(e, "[FriendViewModel] Load blocked users failed")
        // The error is set to the exception message, which may be null.
        viewModel._uiState.update { it.copy(error = e.message, loading = false) }
    }
}
