/*
 * Calls onSuccess once loginSuccess is set, as RegisterAction does after registering, then asks
 * the view model to clear its transient state.
 */
package app.auth

import androidx.compose.runtime.State
import com.garvira.zone.app.presentation.auth.AuthViewModel
import logging.AppLogger

internal class RegisterNavigationEffect(
    private val onSuccess: () -> Unit,
    private val viewModel: AuthViewModel,
    private val uiState: State<AuthUiState>
) {
    internal fun run() {
        if (uiState.value.loginSuccess) {
            AppLogger.i("Register success, navigating to home")
            onSuccess()
            viewModel.clearTransientState()
        }
    }
}
