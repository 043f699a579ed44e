/*
 * Shows the current login error, if any, in a snackbar, then clears it from the view model.
 */
package app.auth

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.State
import com.garvira.zone.app.presentation.auth.AuthViewModel
import logging.AppLogger

internal class LoginErrorSnackbarEffect(
    private val uiState: State<AuthUiState>,
    private val snackbarHostState: SnackbarHostState,
    private val viewModel: AuthViewModel
) {
    suspend fun run() {
        uiState.value.error?.let { error ->
            AppLogger.e("Login error: $error")
            // showSnackbar suspends until the snackbar is dismissed, so the error is cleared only
            // after it has been shown.
            snackbarHostState.showSnackbar(error)
            viewModel.clearError()
        }
    }
}
