package friends.ui

import app.core.CoroutineLauncher
import app.core.viewModelScope
import com.garvira.zone.app.presentation.friends.FriendViewModel

class FriendViewModelFunctionReference(
    private val viewModel: FriendViewModel,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        // Any kind other than 0 or 1 opens the file assistant.
        when (kind) {
            // shareOfficeWebsite
            0 -> CoroutineLauncher.launch(viewModel.viewModelScope) { viewModel.prepareOfficeWebsiteShare() }
            // closeShareWebsiteDialog
            1 -> {
                val uiState = viewModel.mutableUiState
                // Retry until the state update is applied atomically
                while (true) {
                    val current = uiState.value
                    // The copy changes only the dialog flag, so other fields written concurrently
                    // are kept rather than overwritten.
                    if (uiState.compareAndSet(current, current.copy(showShareWebsiteDialog = false))) {
                        break
                    }
                }
            }
            // openFileAssistant
            else -> CoroutineLauncher.launch(viewModel.viewModelScope) { viewModel.prepareFileAssistant() }
        }
    }
}
