/*
 * Asks the repository to fetch the profile; a failure is only logged as a warning and leaves the
 * UI state unchanged.
 */
package app.profile.ui

import com.garvira.zone.app.presentation.profile.ProfileViewModel
import logging.AppLogger

internal suspend fun refreshProfile(viewModel: ProfileViewModel) {
    viewModel.userRepository.fetchMyProfile()
        .onFailure { error ->
            AppLogger.w(error, "[ProfileVM] Failed to refresh profile from API")
        }
}
