/*
 * When the state reports success, shows a snackbar, clears the success flag and error in the view
 * model, then calls onSuccess; otherwise it does nothing.
 */
package app.profile.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.State
import com.garvira.zone.app.presentation.profile.ChangePasswordViewModel
import kotlinx.coroutines.flow.update

private suspend fun ChangePasswordSuccessEffect(uiState: State<ChangePasswordUiState>, snackbarHostState: SnackbarHostState, viewModel: ChangePasswordViewModel, onSuccess: () -> Unit) {
    if (uiState.value.passwordChangeSuccess) {
        // showSnackbar suspends until the snackbar is dismissed, so the reset and onSuccess wait
        // for it.
        snackbarHostState.showSnackbar("密码修改成功")
        viewModel._passwordState.update { it.copy(passwordChangeSuccess = false, error = null) }
        onSuccess()
    }
}
