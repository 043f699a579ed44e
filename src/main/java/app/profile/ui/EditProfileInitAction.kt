/*
 * Suspending action that asks the edit-profile view model to load the profile if it is missing.
 */
package app.profile.ui

import com.garvira.zone.app.presentation.profile.EditProfileViewModel
import kotlinx.coroutines.CoroutineScope

internal class EditProfileInitAction(private val viewModel: EditProfileViewModel) {
    suspend operator fun invoke(scope: CoroutineScope) {
        viewModel.loadProfileIfMissing()
    }
}
