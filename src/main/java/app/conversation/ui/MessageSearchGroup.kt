/*
 * Groups message search hits under their conversation; totalCount is stored separately from the
 * messages list.
 */
package app.conversation.ui

import com.garvira.zone.app.domain.model.Conversation
import com.garvira.zone.app.domain.model.Message

data class MessageSearchGroup(
    val conversation: Conversation,
    val messages: List<Message>,
    val totalCount: Int
)
