/*
 * Collects the auth repository's auth-info flow into a ProfileUserCollector2 for the profile view
 * model, suspending while it collects.
 */
package app.profile.ui

import com.garvira.zone.app.presentation.profile.ProfileViewModel

internal class ProfileAuthObserver(private val viewModel: ProfileViewModel) {
    suspend fun observe() {
        val authInfo = viewModel.authRepository.observeAuthInfo()
        authInfo.collect(ProfileUserCollector2(viewModel, 1))
    }
}
