/*
 * Shows a non-blank message as a snackbar, then resets the view model's UI state.
 */
package friends.ui

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope
import com.garvira.zone.app.presentation.friends.FriendViewModel

class ShowSnackbarSuspendLambda(
    private val snackbarHostState: SnackbarHostState,
    private val viewModel: FriendViewModel,
    private val message: String?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A null, empty or whitespace-only message shows nothing and leaves the state untouched.
        message?.takeIf(String::isNotBlank)?.let {
            snackbarHostState.showSnackbar(it)
            // showSnackbar suspends until the snackbar is dismissed, so the reset happens only
            // after the message has gone away.
            viewModel.resetUiState()
        }
    }
}
