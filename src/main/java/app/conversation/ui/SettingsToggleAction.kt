/*
 * Routes a settings callback to the view model: boolean variants toggle muted (1, 3, 4) or pinned
 * (0, 2, 5), and any other variant treats its value as the selected id for
 * sendContactCardCoroutine.
 */
package app.conversation.ui

import androidx.lifecycle.viewModelScope
import com.garvira.zone.app.presentation.conversation.ConversationSettingsViewModel
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

// Variants 0..5 are boolean toggles; any other variant takes a long id for the peer user.
class SettingsToggleAction(
    private val viewModel: ConversationSettingsViewModel,
    private val variant: Int
) : (Any) -> Unit {
    fun invoke(flag: Boolean) {
        when (variant) {
            1 -> viewModel.toggleMuted()
            0 -> viewModel.togglePinned()
            2 -> viewModel.togglePinned()
            3 -> viewModel.toggleMuted()
            4 -> viewModel.toggleMuted()
            else -> viewModel.togglePinned()
        }
    }

    override fun invoke(value: Any) {
        when (variant) {
            0, 1, 2, 3, 4, 5 -> invoke(value as Boolean)
            else -> {
                // Accepts any Number, e.g. an Int 42 becomes 42L.
                val selectedId = (value as Number).toLong()
                val state = viewModel._uiState
                val conversation = state.value.conversation
                // Nothing happens without a loaded conversation that has a peer user; otherwise
                // the old error is cleared before the send is launched in viewModelScope, which
                // cancels it when the view model is cleared.
                if (conversation != null) {
                    val peerUserId = conversation.peerUserId
                    if (peerUserId != null) {
                        state.update { it.copy(error = null) }
                        viewModel.viewModelScope.launch { sendContactCardCoroutine(viewModel, selectedId, peerUserId) }
                    }
                }
            }
        }
    }
}
