/*
 * Dispatches on kind to one of seven composables, casting the stored target and callback to the
 * types that composable expects. The two secondary constructors fix kind at 1 and 6.
 */
package app.chat.ui

import androidx.compose.runtime.Composable
import app.group.ui.InviteFriendItem
import app.group.ui.SelectableMemberItem
import app.group.ui.settingToggleItem
import app.moments.friends.MomentCommentRow
import app.profile.ui.deactivateAccountDialog
import com.garvira.zone.app.domain.model.Friend
import com.garvira.zone.app.domain.model.GroupMember
import com.garvira.zone.app.domain.model.MomentComment

/**
 * Renders one of several list items or dialogs, selected by [kind].
 */
class ContentRenderer(
    private val target: Any?,
    private val flag: Boolean,
    private val callback: Function<*>,
    private val kind: Int
) {

    constructor(option: ChatOption, onChange: (Any?) -> Unit, flag: Boolean) :
        this(option, flag, onChange, 1)

    /**
     * onDismiss goes into the target slot and onChange into the callback slot, which is the order
     * the kind 6 branch casts them back in.
     */
    constructor(flag: Boolean, onChange: (Any?) -> Unit, onDismiss: () -> Unit) :
        this(onDismiss, flag, onChange, 6)

    /**
     * Function types are erased, so these casts check only the function arity and not the
     * parameter types.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    fun Content() {
        // Kinds 0 to 5 each map to one composable, and any other kind shows the deactivate dialog.
        // A target or callback of the wrong type throws during composition.
        when (kind) {
            0 -> SelectableListContent(target as List<Any?>, flag, callback as (Any?) -> Unit)
            1 -> OptionItemContent(target as ChatOption, callback as (Any?) -> Unit, flag)
            2 -> settingToggleItem(target as String, flag, callback as (Any?) -> Unit)
            3 -> SelectableMemberItem(target as GroupMember, flag, callback as () -> Unit)
            4 -> InviteFriendItem(target as Friend, flag, callback as () -> Unit)
            5 -> MomentCommentRow(target as MomentComment, flag, callback as () -> Unit)
            else -> deactivateAccountDialog(flag, callback as (Any?) -> Unit, target as () -> Unit)
        }
    }
}
