/*
 * Implements a row click as a function object whose untyped constructor arguments are cast
 * according to kind. Each argument must match what its branch casts it to, or invoke fails at run
 * time.
 */
package app.chat.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.garvira.zone.app.domain.model.Favorite

/**
 * Click action shared by two lists: [kind] 0 handles a mention member row,
 * any other value handles a favorite item.
 */
@Suppress("UNCHECKED_CAST")
internal class SelectFavoriteAction(
    private val selected: Boolean,
    private val selectedIds: Any,
    private val item: Any,
    private val onSelectionChanged: Any,
    private val stateOrHandler: Any,
    val kind: Int
) : () -> Unit {
    override operator fun invoke() {
        when (kind) {
            0 -> {
                val member = item as MentionMemberRow
                // When this flag is true, the click toggles the member's id in selectedIds. The id
                // is removed if selected and appended otherwise, with no duplicate check, so
                // selected must match current membership. When the flag is false, the callback
                // gets a one-entry list and false.
                if ((stateOrHandler as MutableState<Boolean>).value) {
                    if (selected) {
                        (selectedIds as SnapshotStateList<Long>).remove(member.member.userId)
                    } else {
                        (selectedIds as SnapshotStateList<Long>).add(member.member.userId)
                    }
                } else {
                    (onSelectionChanged as (List<MentionSelection>, Boolean) -> Unit)(
                        listOf(
                            MentionSelection(
                                userId = member.member.userId,
                                displayName = member.displayName
                            )
                        ), false
                    )
                }
            }

            else -> {
                // For a favorite, selectedIds is a handler, and it receives the item.
                if (selected) {
                    (selectedIds as (Favorite) -> Unit)(item as Favorite)
                } else {
                    // Here onSelectionChanged carries a type string. Only image or video reach the
                    // handler; any other value, including null, does nothing.
                    val type = onSelectionChanged as String?
                    if (type == "image" || type == "video") {
                        (stateOrHandler as (Favorite) -> Unit)(item as Favorite)
                    }
                }
            }
        }
    }
}
