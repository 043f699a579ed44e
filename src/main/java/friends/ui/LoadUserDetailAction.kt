/*
 * Loads one user's details through the view model's repository and writes the result back into the
 * view model: the user goes to _message on success, and an error text goes to _uiState on failure.
 */
package friends.ui

import com.garvira.zone.app.presentation.friends.FriendViewModel
import kotlinx.coroutines.flow.update
import logging.AppLogger

class LoadUserDetailAction(
    val viewModel: FriendViewModel,
    val userId: Long
) {
    suspend fun invoke() {
        viewModel._isLoading.value = true
        viewModel.userRepository.getUser(userId, true).onSuccess { user ->
            viewModel._message.value = user
            // _isLoading is cleared in both branches, so the flag set before the call never stays
            // true once the request has finished.
            viewModel._isLoading.value = false
        }.onFailure { e ->
            AppLogger.e(e, "[FriendViewModel] Load user detail failed")
            viewModel._isLoading.value = false
            // update rewrites the state with copy, so only error changes and every other field of
            // the UI state is kept.
            viewModel._uiState.update {
                it.copy(
                    error = "加载用户信息失败"
                )
            }
        }
    }
}
