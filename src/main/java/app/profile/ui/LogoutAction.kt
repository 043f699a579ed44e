/*
 * Signs out through the view model's auth repository and clears the stored auth info. It then logs
 * and runs the completion callback.
 */
package app.profile.ui

import com.garvira.zone.app.presentation.profile.SettingsViewModel
import logging.AppLogger

internal class LogoutAction(
    private val viewModel: SettingsViewModel,
    private val onComplete: () -> Unit,
) {
    suspend operator fun invoke() {
        viewModel.authRepository.logout()
        viewModel.authRepository.clearAuthInfo()
        AppLogger.i("[SettingsVM] Logout success")
        // Runs only if both repository calls returned without throwing.
        onComplete()
    }
}
