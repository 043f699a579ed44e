/*
 * Fills a lazy mention list with an optional mention-all row first, then each section's letter
 * header followed by its members. Member rows wrap the user in MentionEntry.User and share the
 * caller's selected-items list and selection state. The mention-all row gets only the click
 * callback.
 */
package app.chat.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

class EmojiListContent(
    val showMentionAll: Boolean,
    val sections: List<MentionMemberSection>,
    val onItemClick: (Any?, Any?) -> Unit,
    val selectedItems: SnapshotStateList<Int>,
    val selectionState: MutableState<Int>
) : LazyListScope.() -> Unit {
    override fun invoke(scope: LazyListScope) {
        if (showMentionAll) {
            // This fixed key keeps the row stable when sections change.
            scope.item(
                key = "mention-all"
            ) {
                app.chat.ui.ListItemContent(
                    entry = app.chat.ui.MentionEntry.All,
                    showCheckBox = true,
                    onItemClick = onItemClick
                )
            }
        }
        sections.forEach { section ->
            scope.item(key = "section-${section.letter}") {
                GlassMentionSectionHeader(section.letter)
            }
            // LazyList keys must be unique across the whole list. A user listed in two sections,
            // or two sections with the same letter, gives duplicate keys, which LazyList rejects.
            scope.items(
                items = section.members,
                key = { it.userId },
                itemContent = { entry ->
                    app.chat.ui.ListItemContent(
                        entry = app.chat.ui.MentionEntry.User(entry),
                        selectedItems = selectedItems,
                        showCheckBox = true,
                        onItemClick = onItemClick,
                        selectionState = selectionState
                    )
                }
            )
        }
    }
}
