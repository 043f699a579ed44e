/*
 * Loads login history into the view model's state. It first publishes a loading state, then
 * replaces it with the items, the server's message or a fixed network error.
 */
package app.profile.ui

import com.garvira.zone.app.presentation.profile.LoginHistoryViewModel
import logging.AppLogger

internal class LoginHistoryLoader(private val viewModel: LoginHistoryViewModel) {
    suspend fun load() {
        viewModel._state.value = LoginHistoryUiState(isLoading = true)
        try {
            val response = viewModel.securityApi.getLoginHistory(50)
            // A response counts as success only with code 0 and non-null data. Any other code, or
            // null data, shows response.message as the error.
            if (response.code == 0 && response.data != null) {
                viewModel._state.value =
                    LoginHistoryUiState(
                        items = response.data,
                        isLoading = false,
                    )
            } else {
                viewModel._state.value = LoginHistoryUiState(error = response.message, isLoading = false)
            }
        } catch (e: Exception) {
            AppLogger.e(e, "[LoginHistory] Load failed")
            viewModel._state.value = LoginHistoryUiState(error = "加载失败，请检查网络", isLoading = false)
        }
    }
}
