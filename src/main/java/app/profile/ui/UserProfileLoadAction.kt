/*
 * Suspending action that asks the user-profile view model to load the profile if it is missing.
 */
package app.profile.ui

import com.garvira.zone.app.presentation.profile.UserProfileViewModel
import kotlinx.coroutines.CoroutineScope

internal class UserProfileLoadAction(private val viewModel: UserProfileViewModel) {
    suspend operator fun invoke(scope: CoroutineScope) {
        viewModel.loadProfileIfMissing()
    }
}
