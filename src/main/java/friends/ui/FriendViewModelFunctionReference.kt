/*
 * Turns one integer code into a view model action when clicked. Code 0 prepares the website share,
 * code 1 hides the share dialog, and any other value opens the file assistant. Both prepare
 * actions run in the view model's scope.
 */
package friends.ui

import androidx.lifecycle.viewModelScope
import com.garvira.zone.app.presentation.friends.FriendViewModel
import kotlinx.coroutines.launch

class FriendViewModelFunctionReference(
    private val viewModel: FriendViewModel,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        // Only 0 and 1 are matched exactly; for example 2 or -1 both fall through to the file
        // assistant.
        when (kind) {
            // shareOfficeWebsite
            0 -> viewModel.viewModelScope.launch { viewModel.prepareOfficeWebsiteShare() }
            // closeShareWebsiteDialog
            1 -> {
                val uiState = viewModel._uiState
                // Retry until the state update is applied atomically
                while (true) {
                    val current = uiState.value
                    // The copy changes only showShareWebsiteDialog. If another update wins the
                    // race, the loop reapplies the change on top of the newer state.
                    if (uiState.compareAndSet(current, current.copy(showShareWebsiteDialog = false))) {
                        break
                    }
                }
            }
            // openFileAssistant
            else -> viewModel.viewModelScope.launch { viewModel.prepareFileAssistant() }
        }
    }
}
