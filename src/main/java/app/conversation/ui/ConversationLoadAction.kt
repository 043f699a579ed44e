/*
 * A no-argument callback bound to a view model, whose effect is picked by mode.
 */
package app.conversation.ui

import androidx.lifecycle.viewModelScope
import com.garvira.zone.app.presentation.conversation.ConversationViewModel
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ConversationLoadAction(val viewModel: ConversationViewModel, val mode: Int) : () -> Unit {
    override operator fun invoke() {
        // Modes 0 and 1 both run markConversationsRead in viewModelScope, which cancels the call
        // if the view model is cleared. Any other mode clears the search error at once.
        when (mode) {
            0 -> viewModel.viewModelScope.launch {
                viewModel.markConversationsRead()
            }
            1 -> viewModel.viewModelScope.launch {
                viewModel.markConversationsRead()
            }
            else -> viewModel.searchStateMutable.update {
                it.copy(error = null)
            }
        }
    }
}
