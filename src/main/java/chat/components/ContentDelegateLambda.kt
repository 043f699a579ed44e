/*
 * A composable function object that chooses one of three content bodies by kind and passes items
 * and onSelect through to it.
 */
package chat.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.group.ui.GroupTabView
import app.moments.OrganizationTreeContent

class ContentDelegateLambda(
    val flags: Int,
    val kind: Int,
    val items: List<Any?>,
    val onSelect: (Any?) -> Unit,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        when (kind) {
            // Kinds 0 and 1 share the reaction grid, and any kind other than 0, 1 or 2 falls
            // through to the organization tree.
            0, 1 -> reactionGrid(items, onSelect, composer, updateChangedFlags(flags or 1))
            2 -> GroupTabView(items, onSelect, composer, updateChangedFlags(flags or 1))
            else -> OrganizationTreeContent(items, onSelect, composer, updateChangedFlags(flags or 1))
        }
    }
}
