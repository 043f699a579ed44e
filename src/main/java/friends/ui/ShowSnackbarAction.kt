package friends.ui

import androidx.compose.material3.SnackbarHostState
import com.garvira.zone.app.presentation.friends.FriendViewModel

/**
 * Shows [message] in the snackbar, then calls [FriendViewModel.resetUiState].
 */
suspend fun showSnackbarAction(snackbarHostState: SnackbarHostState, viewModel: FriendViewModel, message: String) {
    // showSnackbar suspends until the snackbar is dismissed, so the reset runs only afterwards.
    snackbarHostState.showSnackbar(message)
    viewModel.resetUiState()
}
