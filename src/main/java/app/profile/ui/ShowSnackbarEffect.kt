/*
 * Shows a snackbar message, then clears the view model's success state.
 */
package app.profile.ui

import androidx.compose.material3.SnackbarHostState
import com.garvira.zone.app.presentation.profile.EditProfileViewModel

private suspend fun ShowSnackbarEffect(snackbarHostState: SnackbarHostState, message: String, viewModel: EditProfileViewModel) {
    // Suspends until the snackbar is dismissed, so clearing waits for it.
    snackbarHostState.showSnackbar(message = message)
    viewModel.clearSuccess()
}
