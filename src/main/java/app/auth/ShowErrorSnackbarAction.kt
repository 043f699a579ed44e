/*
 * Shows the current uiState error in a snackbar and does nothing when there is none. showSnackbar
 * suspends until the snackbar is dismissed, so clearError runs only afterwards.
 */
package app.auth

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.State
import com.garvira.zone.app.presentation.auth.AuthViewModel

internal class ShowErrorSnackbarAction(private val uiState: State<AuthUiState>, private val snackbarHostState: SnackbarHostState, private val viewModel: AuthViewModel) {
    suspend operator fun invoke() {
        val error = uiState.value.error ?: return
        snackbarHostState.showSnackbar(error)
        viewModel.clearError()
    }
}
