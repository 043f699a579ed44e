/*
 * Forwards every value of the settings view model's foreground-service preference to
 * BackgroundMessageRuntime, with the application context, until the collecting coroutine ends.
 */
package app.profile.ui

import app.core.AppContextHolder
import com.garvira.zone.app.presentation.profile.SettingsViewModel

class ForegroundServiceObserver(
    private val viewModel: SettingsViewModel
) {
    suspend operator fun invoke() {
        viewModel.realtimeMessagePreferences.foregroundServiceEnabled.collect { enabled ->
            BackgroundMessageRuntime.setForegroundServiceDesired(
                context = AppContextHolder.appContext,
                desired = enabled
            )
        }
    }
}
