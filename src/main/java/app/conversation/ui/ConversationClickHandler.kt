/*
 * Handles a tap on a conversation row. It first hands the id to onSelect. Then, only when there
 * are unread messages, it launches markConversationAsRead in viewModelScope with the row's
 * lastSeq. kind selects a branch, but both branches run the same steps, so kind does not change
 * the outcome.
 */
package app.conversation.ui

import androidx.lifecycle.viewModelScope
import com.garvira.zone.app.domain.model.Conversation
import com.garvira.zone.app.presentation.conversation.ConversationViewModel
import kotlinx.coroutines.launch

class ConversationClickHandler(
    private val onSelect: (Long) -> Unit,
    private val viewModel: ConversationViewModel,
    private val kind: Int
) : (Conversation) -> Unit {

    override fun invoke(conversation: Conversation) {
        when (kind) {
            0 -> {
                onSelect(conversation.id)
                // Mark as read when opening
                if (conversation.unreadCount > 0) {
                    viewModel.viewModelScope.launch {
                        // lastSeq is taken from the passed-in conversation object, not fetched
                        // again.
                        viewModel.markConversationAsRead(conversation.id, conversation.lastSeq)
                    }
                }
            }

            else -> {
                onSelect(conversation.id)
                // Mark as read when opening
                if (conversation.unreadCount > 0) {
                    viewModel.viewModelScope.launch {
                        viewModel.markConversationAsRead(conversation.id, conversation.lastSeq)
                    }
                }
            }
        }
    }
}
