/*
 * Saves the given notification settings through the view model's repository; success does nothing
 * here, while failure logs the error, puts a message with the error text into the state's error
 * field, and then calls loadSettings() on the view model.
 */
package app.profile.ui

import logging.AppLogger
import com.garvira.zone.app.presentation.profile.NotificationSettingsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

internal class NotificationSettingsUpdateBlock(
    private val viewModel: NotificationSettingsViewModel,
    private val settings: com.garvira.zone.app.domain.model.NotificationSettings
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.userRepository.updateNotificationSettings(settings).onFailure { error ->
            AppLogger.e(error, "[NotifVM] Failed to update settings")
            viewModel._state.update { it.copy(error = "保存失败: ${error.message}") }
            viewModel.loadSettings()
        }
    }
}
