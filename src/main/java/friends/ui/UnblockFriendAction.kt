/*
 * Unblocks a user through the view model's use case, with loading set while it runs. On success it
 * removes that user from the local blocked list and sets a success message. On failure it logs and
 * stores the exception message as the error. Both branches clear loading.
 */
package friends.ui

import com.garvira.zone.app.presentation.friends.FriendViewModel
import kotlinx.coroutines.flow.update
import logging.AppLogger

internal class UnblockFriendAction(
    private val viewModel: FriendViewModel,
    private val userId: Long
) {
    suspend operator fun invoke() {
        viewModel._uiState.update { it.copy(loading = true) }
        val result = viewModel.unblockFriendUseCase(userId)
        // Only the local list changes here; no reload of the blocked list is issued.
        result.onSuccess {
            // The unblocked user is dropped from the blocked list locally.
            viewModel._blockedFriends.update { state ->
                state.filter { friend -> friend.id != userId }
            }
            viewModel._uiState.update { it.copy(loading = false, successMessage = "已取消拉黑") }
            AppLogger.i("[FriendViewModel] Friend unblocked: $userId")
        }
        result.onFailure { e ->
            AppLogger.e(e, "[FriendViewModel] Unblock friend failed")
            // error is null when the exception carries no message.
            viewModel._uiState.update { it.copy(loading = false, error = e.message) }
        }
    }
}
