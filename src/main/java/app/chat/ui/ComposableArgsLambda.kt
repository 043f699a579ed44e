/*
 * Packs the arguments for one of five composable calls into one object that Compose can call later
 * as (Composer, Int) -> Unit. Each constructor fills the same untyped fields and records an
 * integer kind. invoke reads kind and casts the fields back to the parameter types of the chosen
 * target. The fields are vals, so each call of invoke repeats the same call with the same
 * arguments. If kind does not match what the fields hold, a cast in invoke throws when it runs.
 */
package app.chat.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.lifecycle.ViewModel
import app.group.ui.createGroupScreen
import app.group.ui.InviteMembersScreen
import app.moments.friends.MomentDetailScreen
import app.almanac.actionRow
import com.garvira.zone.app.presentation.friends.FriendViewModel
import com.garvira.zone.app.presentation.group.GroupViewModel
import com.garvira.zone.app.presentation.moments.friends.FriendsViewModel
import kotlin.jvm.internal.Lambda

/**
 * The arity of 2 in the super calls matches the Composer and Int parameters of invoke.
 */
internal class ComposableArgsLambda : Lambda<Unit>, Function2<Composer, Int, Unit> {
    /**
     * Selects the branch in invoke: 0 for FileTypeIcon, 1 to 3 for the screens, and any other
     * value, such as the 4 set by the title constructor, for actionRow.
     */
    private val kind: Int
    private val color: Long
    private val payload: Any?
    private val label: Any?
    private val modifier: Any?
    private val changedFlags: Int
    private val defaultFlags: Int

    /**
     * Fits kinds 1 to 3. The view model goes into the modifier field, so for these kinds invoke
     * casts that field to a view model type, not to Modifier.
     */
    constructor(
        color: Long,
        onBack: () -> Unit,
        label: Any?,
        viewModel: ViewModel,
        changedFlags: Int,
        defaultFlags: Int,
        kind: Int
    ) : super(2) {
        this.kind = kind
        this.color = color
        payload = onBack
        // For kind 2, label must hold a GroupViewModel. Kinds 1 and 3 expect a (String) -> Unit
        // there.
        this.label = label
        modifier = viewModel
        this.changedFlags = changedFlags
        this.defaultFlags = defaultFlags
    }

    constructor(
        title: String,
        color: Long,
        subtitle: String,
        modifier: Modifier,
        changedFlags: Int,
        defaultFlags: Int
    ) : super(2) {
        // Kind 4 reaches the else branch. For example, title "Files" and subtitle "3 items" become
        // actionRow("Files", color, "3 items", modifier, ...).
        kind = 4
        label = title
        this.color = color
        payload = subtitle
        this.modifier = modifier
        this.changedFlags = changedFlags
        this.defaultFlags = defaultFlags
    }

    constructor(
        iconInfo: FileIconInfo,
        contentDescription: String,
        modifier: Modifier,
        color: Long,
        changedFlags: Int,
        defaultFlags: Int
    ) : super(2) {
        kind = 0
        payload = iconInfo
        label = contentDescription
        this.modifier = modifier
        this.color = color
        this.changedFlags = changedFlags
        this.defaultFlags = defaultFlags
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) {
        val changedFlags: Int = this.changedFlags
        val modifier: Any? = this.modifier
        val payload: Any? = this.payload
        val label: Any? = this.label
        // Every branch passes the stored changedFlags with its lowest bit set through
        // updateChangedFlags, and passes the stored defaultFlags unchanged.
        when (kind) {
            0 -> {
                FileTypeIcon(
                    payload as FileIconInfo,
                    label as String,
                    modifier as Modifier,
                    color,
                    composer,
                    updateChangedFlags(changedFlags or 1),
                    defaultFlags
                )
            }
            1 -> {
                createGroupScreen(
                    color,
                    payload as () -> Unit,
                    label as (String) -> Unit,
                    modifier as GroupViewModel,
                    composer,
                    updateChangedFlags(changedFlags or 1),
                    defaultFlags
                )
            }
            2 -> {
                InviteMembersScreen(
                    color,
                    payload as () -> Unit,
                    label as GroupViewModel,
                    modifier as FriendViewModel,
                    composer,
                    updateChangedFlags(changedFlags or 1),
                    defaultFlags
                )
            }
            3 -> {
                MomentDetailScreen(
                    color,
                    payload as () -> Unit,
                    label as (String) -> Unit,
                    modifier as FriendsViewModel,
                    composer,
                    updateChangedFlags(changedFlags or 1),
                    defaultFlags
                )
            }
            else -> {
                actionRow(
                    label as String,
                    color,
                    payload as String,
                    modifier as Modifier,
                    composer,
                    updateChangedFlags(changedFlags or 1),
                    defaultFlags
                )
            }
        }
    }
}
