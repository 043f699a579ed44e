/*
 * Sends a friend request for the view model's userId with the optional requestData, then records
 * the outcome in the UI state.
 */
package app.profile.ui

import com.garvira.zone.app.presentation.profile.UserProfileViewModel
import kotlinx.coroutines.flow.update
import logging.AppLogger

internal suspend fun sendFriendRequest(viewModel: UserProfileViewModel, requestData: String?) {
    viewModel.friendRepository.sendFriendRequest(viewModel.userId, requestData)
        .onSuccess {
            // On success, isSendingRequest is cleared and friendRequestSent is set.
            viewModel._uiState.update { state ->
                    state.copy(
                        isSendingRequest = false,
                        friendRequestSent = true
                    )
                }
        }
        .onFailure { error: Throwable ->
            AppLogger.e(error, "[UserProfileVM] Failed to send friend request")
            // On failure, isSendingRequest is also cleared, so the flag never stays set, and the
            // message is stored in error.
            viewModel._uiState.update { state ->
                    state.copy(
                        isSendingRequest = false,
                        error = "发送失败: ${error.message}"
                    )
                }
        }
}
