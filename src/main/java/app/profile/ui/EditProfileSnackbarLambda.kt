/*
 * Shows the message in a snackbar, suspending until it is dismissed, and only afterwards clears
 * the view model's error.
 */
package app.profile.ui

import androidx.compose.material3.SnackbarHostState
import com.garvira.zone.app.presentation.profile.EditProfileViewModel

internal class EditProfileSnackbarLambda(
    private val snackbarHostState: SnackbarHostState,
    private val message: String,
    private val viewModel: EditProfileViewModel,
) {
    suspend operator fun invoke() {
        snackbarHostState.showSnackbar(message)
        viewModel.clearError()
    }
}
