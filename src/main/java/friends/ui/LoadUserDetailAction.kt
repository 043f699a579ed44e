package friends.ui

import com.garvira.zone.app.presentation.friends.FriendViewModel
import kotlinx.coroutines.flow.update
import logging.AppLogger

class LoadUserDetailAction(
    val viewModel: FriendViewModel,
    val userId: Long
) {
    suspend fun invoke() {
        // Set before the request and cleared in both result branches, so it reads true until
        // getUser completes.
        viewModel.mutableIsLoading.value = true
        viewModel.userRepository.getUser(userId, true).onSuccess { user ->
            viewModel.mutableMessage.value = user
            viewModel.mutableIsLoading.value = false
        }.onFailure { e ->
            AppLogger.e(e, "[FriendViewModel] Load user detail failed")
            viewModel.mutableIsLoading.value = false
            // Only the error field changes; the rest of the UI state keeps its values.
            viewModel.mutableUiState.update {
                it.copy(
                    error = "加载用户信息失败"
                )
            }
        }
    }
}
