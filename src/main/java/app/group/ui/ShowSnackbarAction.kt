/*
 * Shows the current UI error in a snackbar, first resetting the processing flag and hiding the
 * dialog.
 */
package app.group.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.garvira.zone.app.presentation.group.GroupViewModel

class ShowSnackbarAction(
    private val uiState: State<GroupUiState>,
    private val snackbarHostState: SnackbarHostState,
    private val groupViewModel: GroupViewModel,
    private val isProcessing: MutableState<Boolean>,
    private val isDialogVisible: MutableState<Boolean>
) {
    suspend operator fun invoke() {
        // Does nothing when there is no error.
        uiState.value.error?.let { errorMessage ->
            isProcessing.value = false
            isDialogVisible.value = false
            // showSnackbar suspends until the snackbar is dismissed, so the view model clears its
            // transient state only after the message is gone.
            snackbarHostState.showSnackbar(message = errorMessage)
            groupViewModel.clearTransientState()
        }
    }
}
