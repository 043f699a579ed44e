/*
 * A no-argument callback that runs one conversation menu action chosen by kind: 0 toggles pin, 1
 * toggles mute, and any other value deletes. Each branch launches the view-model call in
 * viewModelScope, then closes the menu at once by setting menuExpanded to null.
 */
package app.conversation.ui

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import com.garvira.zone.app.domain.model.Conversation
import com.garvira.zone.app.presentation.conversation.ConversationViewModel
import kotlinx.coroutines.launch

class ConversationActionHandler(
    private val viewModel: ConversationViewModel,
    private val conversation: Conversation,
    private val menuExpanded: MutableState<Boolean?>,
    private val kind: Int
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            0 -> {
                viewModel.viewModelScope.launch {
                    // The flag sent is the negation of the snapshot held in conversation; for
                    // example, isPinned false sends true.
                    viewModel.pinConversation(conversation.id, !conversation.isPinned)
                }
                // This runs before the launched coroutine finishes, so the menu closes while the
                // call may still be running.
                menuExpanded.value = null
            }

            1 -> {
                viewModel.viewModelScope.launch {
                    viewModel.muteConversation(conversation.id, !conversation.isMuted)
                }
                menuExpanded.value = null
            }

            else -> {
                viewModel.viewModelScope.launch { viewModel.deleteConversation(conversation.id) }
                menuExpanded.value = null
            }
        }
    }
}
