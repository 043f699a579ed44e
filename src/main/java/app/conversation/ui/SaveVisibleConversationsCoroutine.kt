/*
 * Writes the given conversations to ConversationCache after removing any entry whose id equals the
 * sentinel.
 */
package app.conversation.ui

import com.garvira.zone.app.data.local.cache.ConversationCache
import com.garvira.zone.app.domain.model.Conversation

class SaveVisibleConversationsCoroutine(private val conversations: List<Conversation>) {
    suspend operator fun invoke() {
        // Leave out conversations carrying the reserved sentinel id
        val visibleConversations =
                    conversations.filterNot { conversationSnapshot ->
                        conversationSnapshot.id == -9223372036854774807L
                    }
                // The filtered copy is what gets saved, so an input made up only of sentinel
                // entries saves an empty list.
                ConversationCache.save(conversations = visibleConversations)
    }
}
