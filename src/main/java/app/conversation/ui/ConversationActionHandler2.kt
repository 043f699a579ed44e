/*
 * Turns an action code into a conversation operation: 0 runs the archive action with false, 1
 * flips pinning, 2 flips muting, and any other code deletes the conversation. Each operation is
 * launched in the view model's scope, so invoke returns at once.
 */
package app.conversation.ui

import androidx.lifecycle.viewModelScope
import com.garvira.zone.app.domain.model.Conversation
import com.garvira.zone.app.presentation.conversation.ConversationViewModel
import kotlinx.coroutines.launch

internal class ConversationActionHandler2(
    private val viewModel: ConversationViewModel,
    private val action: Int
) : kotlin.Function1<Conversation, kotlin.Unit> {
    override fun invoke(conversation: Conversation): Unit {
        val id = conversation.id
        // 按 action 分派会话操作
        when (action) {
            0 -> viewModel.viewModelScope.launch {
                ArchiveConversationAction(viewModel, id, false).run()
            }

            1 -> {
                // The new value is the inverse of the conversation object passed in, read before
                // launching. For example, a pinned conversation yields false.
                val isPinned = !conversation.isPinned
                viewModel.viewModelScope.launch {
                    PinConversationJob(viewModel, id, isPinned).run()
                }
            }

            2 -> {
                val isMuted = !conversation.isMuted
                viewModel.viewModelScope.launch {
                    viewModel.muteConversation(id, isMuted, null)
                }
            }

            else -> viewModel.viewModelScope.launch {
                deleteConversation(viewModel, id)
            }
        }
    }
}
