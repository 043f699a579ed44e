/*
 * Emits pinned conversation rows into a lazy list, then, if any archived conversations exist, a
 * header followed by the archived rows only while the shared expanded flag is true.
 */
package app.conversation.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import com.garvira.zone.app.domain.model.Conversation

class ConversationListBuilder(
    private val pinned: List<Conversation>,
    private val archived: List<Conversation>,
    private val selectedIds: Set<Long>,
    private val onLongPress: (Conversation) -> Unit,
    private val onArchiveToggle: (Conversation) -> Unit,
    private val archivedExpanded: MutableState<Boolean>,
    private val onSecondAction: (Conversation) -> Unit
) : (LazyListScope) -> Unit {

    override fun invoke(scope: LazyListScope) {
        val items = pinned
        // Keys are conversation ids, so an id in both pinned and archived would give the lazy list
        // duplicate keys; the string header key cannot clash with them.
        scope.items(items, key = { conv -> conv.id }) { conv ->
            ConversationListItem(conv, selectedIds, onLongPress, onArchiveToggle)
        }

        if (archived.isNotEmpty()) {
            scope.item(key = "archived_header") {
                ArchivedHeader(archivedExpanded, archived)
            }
            if (archivedExpanded.value) {
                val arcItems = archived
                scope.items(arcItems, key = { conv -> conv.id }) { conv ->
                    ArchivedConversationItem(conv, onLongPress, onSecondAction)
                }
            }
        }
    }
}
