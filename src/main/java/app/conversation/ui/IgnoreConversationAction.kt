/*
 * Conversation callback that ignores its argument and does nothing.
 */
package app.conversation.ui

import com.garvira.zone.app.domain.model.Conversation

object IgnoreConversationAction : (Conversation) -> Unit {
    override fun invoke(conversation: Conversation) {}
}
