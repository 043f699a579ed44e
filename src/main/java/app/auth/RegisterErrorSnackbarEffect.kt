/*
 * Shows the current registration error, if any, in a snackbar, then clears it from the view model.
 */
package app.auth

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.State
import com.garvira.zone.app.presentation.auth.AuthViewModel
import logging.AppLogger

internal class RegisterErrorSnackbarEffect(
    private val uiState: State<AuthUiState>,
    private val snackbarHostState: SnackbarHostState,
    private val viewModel: AuthViewModel
) {
    suspend fun run() {
        uiState.value.error?.let { error ->
            AppLogger.e("Register error: $error")
            // Suspends until the snackbar is dismissed, so clearError runs only after the message
            // was seen.
            snackbarHostState.showSnackbar(error)
            viewModel.clearError()
        }
    }
}
