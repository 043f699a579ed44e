/*
 * Wraps a conversation as a parameterless composable whose kind picks the avatar: 0 renders
 * ForwardConversationAvatar, and any other value renders conversationAvatar.
 */
package chat.components

import androidx.compose.runtime.Composable

import app.conversation.ui.conversationAvatar
import com.garvira.zone.app.domain.model.Conversation

private class ConversationContentLambda(
    private val kind: Int,
    private val conversation: Conversation
) : @Composable () -> Unit {
    @Composable
    private fun render() = when (kind) {
        0 -> ForwardConversationAvatar(conversation = conversation)
        else -> conversationAvatar(conversation = conversation)
    }

    @Composable
    override fun invoke() = render()
}
