/*
 * Removes the friendship with the viewed user through the view model's repository, then writes the
 * outcome into the view model's UI state: success clears the friend fields and asks for navigation
 * back, and failure stores a localized error message.
 */
package app.profile.ui

import logging.AppLogger
import com.garvira.zone.app.presentation.profile.UserProfileViewModel
import kotlinx.coroutines.flow.update

class DeleteFriendJob(private val viewModel: UserProfileViewModel) {

    suspend fun run() {
        val result = viewModel.friendRepository.deleteFriend(viewModel.userId)
        result.onSuccess {
            // One update resets every friend field and sets navigateBack, so the UI never sees a
            // half-cleared friendship.
            viewModel._uiState.update {
                it.copy(
                    isFriend = false,
                    friendRemark = null,
                    navigateBack = true
                )
            }
            AppLogger.i("[UserProfileVM] Friend deleted: ${viewModel.userId}")
        }
        // Failure leaves isFriend and friendRemark untouched, so the profile still shows the
        // friendship and only the error text changes.
        result.onFailure { error ->
            AppLogger.e(error, "[UserProfileVM] Failed to delete friend")
            viewModel._uiState.update { it.copy(error = "删除好友失败: ${error.message}") }
        }
    }
}
