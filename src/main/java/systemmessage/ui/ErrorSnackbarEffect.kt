/*
 * Shows each non-null error from the system message UI state as a snackbar, then sets it back to
 * null in the view model's state so it is not shown again.
 */
package systemmessage.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State

import com.garvira.zone.app.presentation.systemmessage.SystemMessageViewModel

import kotlinx.coroutines.flow.update

@Composable
internal fun ErrorSnackbarEffect(
    uiState: State<SystemMessageUiState>,
    snackbarHostState: SnackbarHostState,
    viewModel: SystemMessageViewModel
) {
    LaunchedEffect(uiState.value.error) {
        val errorMessage = uiState.value.error ?: return@LaunchedEffect
        snackbarHostState.showSnackbar(errorMessage)
        // This runs only after the snackbar is dismissed; the null key then restarts the effect,
        // which returns at once.
        viewModel.uiState.update { state -> state.copy(error = null) }
    }
}
