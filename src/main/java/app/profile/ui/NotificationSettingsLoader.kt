/*
 * Fetches notification settings from the repository on each call and folds the result into the
 * view model's state. The loading flag is cleared on both success and failure.
 */
package app.profile.ui

import com.garvira.zone.app.presentation.profile.NotificationSettingsViewModel
import logging.AppLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

class NotificationSettingsLoader(
    private val viewModel: NotificationSettingsViewModel,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val result = viewModel.userRepository.getNotificationSettings()

        if (result.isSuccess) {
            // On success the whole settings object is replaced, and any existing error is left as
            // it was.
            result.onSuccess { settings ->
                viewModel._state.update {
                    it.copy(
                        settings = settings,
                        isLoading = false
                    )
                }
            }
        }

        // On failure the previous settings are kept, the exception is logged, and the stored error
        // text ends with the exception's message.
        result.onFailure { e ->
            AppLogger.e(e, "[NotifVM] Failed to load settings")
            viewModel._state.update {
                it.copy(
                    isLoading = false,
                    error = "\u52a0\u8f7d\u5931\u8d25: ${e.message}"
                )
            }
        }
    }
}
