/*
 * Effect body that shows the current UI state's error message in the snackbar, if there is one,
 * and then clears the view model's transient state.
 */
package app.group.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.State
import com.garvira.zone.app.presentation.group.GroupViewModel
import kotlinx.coroutines.CoroutineScope

class ShowSnackbarAndRefresh(
    private val messageState: State<GroupUiState>,
    private val snackbarHostState: SnackbarHostState,
    private val viewModel: GroupViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val msg = messageState.value.error
        if (msg != null) {
            // showSnackbar suspends until the snackbar goes away, so the clear waits for that.
            snackbarHostState.showSnackbar(msg)
            viewModel.clearTransientState()
        }
    }
}
