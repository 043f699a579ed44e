/*
 * Shows a pending change-password error in a snackbar and then clears it; when there is no error
 * it returns at once.
 */
package app.profile.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.State
import com.garvira.zone.app.presentation.profile.ChangePasswordViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

internal class ChangePasswordErrorSnackbarAction(
    private val errorState: State<ChangePasswordUiState>,
    private val snackbarHostState: SnackbarHostState,
    private val viewModel: ChangePasswordViewModel
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val error = errorState.value.error ?: return
        snackbarHostState.showSnackbar(error)
        // This runs only after showSnackbar returns, so the same error is not shown twice.
        viewModel._passwordState.update { it.copy(error = null) }
    }
}
