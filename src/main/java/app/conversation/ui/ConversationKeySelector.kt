/*
 * Turns list items into keys chosen by an integer kind, with one shared instance per kind in the
 * companion object. invoke casts the item to Conversation for kinds 0–3 and 5, uses a contact
 * result's friend id for kind 4, and returns null for any other kind.
 */
package app.conversation.ui

import com.garvira.zone.app.domain.model.Conversation

class ConversationKeySelector(
    private val kind: Int
) : Function1<Any?, Any?> {

    override fun invoke(item: Any?): Any? {
        return when (kind) {
            0 -> selectKey(item as Conversation)
            1 -> selectKey(item as Conversation)
            2 -> selectKey(item as Conversation)
            3 -> selectKey(item as Conversation)
            4 -> "contact-" + (item as ContactSearchResult).friend.friendId
            5 -> selectKey(item as Conversation)
            else -> null
        }
    }

    /**
     * Kinds other than 0–3 fall to the else branch, so conversation 42 gives "conv-42".
     */
    fun selectKey(conversation: Conversation): Any {
        return when (kind) {
            0 -> conversation.id
            1 -> if (conversation.isPinned) "pinned" else "normal"
            2 -> "archived_" + conversation.id
            3 -> "archived"
            else -> "conv-" + conversation.id
        }
    }

    companion object {
        val idKey = ConversationKeySelector(0)
        val pinnedKey = ConversationKeySelector(1)
        val archivedIdKey = ConversationKeySelector(2)
        val archivedKey = ConversationKeySelector(3)
        val contactKey = ConversationKeySelector(4)
        val convKey = ConversationKeySelector(5)
        val nullKey = ConversationKeySelector(6)
        val missingKey = ConversationKeySelector(7)
    }
}
