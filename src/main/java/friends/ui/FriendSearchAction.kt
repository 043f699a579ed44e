/*
 * Holds two click handlers that return nothing and check a flag captured when they were built. One
 * clears focus and starts a user search with the current keyword. The other either opens a dialog
 * or shows a restricted-action snackbar.
 */
package friends.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.lifecycle.viewModelScope
import app.group.ui.ShowRestrictedSnackbar
import kotlinx.coroutines.CoroutineScope
import com.garvira.zone.app.presentation.friends.FriendViewModel
import kotlinx.coroutines.launch

class FriendSearchAction(
    private val enabled: Boolean,
    private val focusManager: FocusManager,
    private val viewModel: FriendViewModel,
    private val userSearchKeyword: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // When disabled the click does nothing at all, and focus is left as it is.
        if (enabled) {
            focusManager.clearFocus()
            // The keyword is read before launching, so the search uses the text as it was at click
            // time.
            val keyword = userSearchKeyword.value
            viewModel.viewModelScope.launch { viewModel.searchUsers(keyword) }
        }
    }
}

// Opens the dialog when allowed, otherwise shows a snackbar instead
class DialogOrSnackbarAction(
    private val enabled: Boolean,
    private val scope: CoroutineScope,
    private val dialogVisible: MutableState<Boolean>,
    private val snackbarHostState: SnackbarHostState
) : () -> Unit {
    /**
     * dialogVisible is shared Compose state, so setting it to true makes the dialog appear on the
     * next recomposition.
     */
    override fun invoke() {
        if (enabled) {
            dialogVisible.value = true
        } else {
            // The snackbar is shown in a coroutine because ShowRestrictedSnackbar is invoked
            // inside the launched block; the click handler itself returns at once.
            scope.launch { ShowRestrictedSnackbar(snackbarHostState)() }
        }
    }
}
