package app.conversation.ui

import com.garvira.zone.app.domain.model.Conversation

/**
 * totalCount is stored apart from messages; nothing here ties it to messages.size.
 */
data class MessageSearchGroup(
    val conversation: Conversation,
    val messages: List<SearchResultSnippet>,
    val totalCount: Int
)
