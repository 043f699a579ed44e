/*
 * Saves privacy settings through the repository. On failure it logs the error, writes a message
 * into the view model's state and then reloads the settings.
 */
package app.profile.ui

import com.garvira.zone.app.domain.model.PrivacySettings
import com.garvira.zone.app.presentation.profile.PrivacySettingsViewModel
import logging.AppLogger

class SavePrivacySettingsCoroutine(
    private val viewModel: PrivacySettingsViewModel,
    private val settings: PrivacySettings,
) {
    suspend operator fun invoke() {
        viewModel.userRepository.updatePrivacySettings(settings).onFailure { error ->
            AppLogger.e(error, "[PrivacyVM] Failed to update settings")
            val state = viewModel._state
            // Retry until the error is written without losing a concurrent update.
            while (true) {
                val value = state.value
                // copy changes only error and keeps every other field of the current state.
                if (state.compareAndSet(value, value.copy(error = "保存失败: ${error.message}"))) break
            }
            // Runs only after the error message has been written.
            viewModel.loadSettings()
        }
    }
}
