/*
 * Asks the settings view model's user repository to deactivate the account with the given
 * password, then either logs out or records the error in the UI state.
 */
package app.profile.ui

import logging.AppLogger
import com.garvira.zone.app.presentation.profile.SettingsViewModel
import kotlinx.coroutines.flow.update

internal suspend fun deactivateAccountAction(viewModel: SettingsViewModel, password: String, onLoggedOut: () -> Unit) {
        val result = viewModel.userRepository.deactivateAccount(password)
        result
            .onSuccess {
                AppLogger.i("[SettingsVM] Account deactivated")
                // Stored auth info is cleared before onLoggedOut runs, so the logged-out flow
                // starts without credentials.
                viewModel.authRepository.clearAuthInfo()
                onLoggedOut()
            }.onFailure { error ->
                AppLogger.e(error, "[SettingsVM] Failed to deactivate account")
                // On failure, clears the in-progress flag and stores the failure message, prefixed
                // with a fixed "deactivation failed" label.
                viewModel._uiState.update {
                    it.copy(
                        isDeactivating = false,
                        error = "注销失败: ${error.message}",
                    )
                }
            }
    }
