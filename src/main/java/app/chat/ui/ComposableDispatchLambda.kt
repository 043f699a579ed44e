/*
 * Packs the arguments for one of nine small composables into one object that Compose can call as
 * (Composer, Int) -> Unit. Six constructors store values in the shared slots first, second,
 * enabled and callback. Four of them fix kind, and two take it from the caller. invoke switches on
 * kind, casts the slots back to the target's parameter types and forwards the stored changed mask.
 */
package app.chat.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.graphics.vector.ImageVector
import app.conversation.ui.groupProfileRow
import app.conversation.ui.settingsToggleItem
import friends.ui.addContactSearchBar
import app.group.ui.GroupFileItem
import app.moments.dateTab
import app.moments.MeetingDetailContent
import app.moments.friends.MomentMetaRow
import app.profile.ui.ActionEntryContent
import com.garvira.zone.app.domain.model.GroupFile
import com.garvira.zone.app.domain.model.Meeting
import com.garvira.zone.app.domain.model.Moment
import com.garvira.zone.app.domain.model.User
import java.time.LocalDate
import kotlin.Function
import kotlin.jvm.internal.Lambda

/**
 * Implements Function2, so an instance can be passed where a (Composer, Int) -> Unit content
 * lambda is expected.
 */
internal class ComposableDispatchLambda : Lambda<Unit>, Function2<Composer, Int, Unit> {
    private val kind: Int
    /**
     * first and second are untyped slots whose meaning depends on kind. The casts in invoke show
     * what each kind expects.
     */
    private val first: Any?
    private val second: Any?
    private val enabled: Boolean
    /**
     * Holds a () -> Unit for most kinds but a (Boolean) -> Unit for kind 2. The declared type
     * Function<*> lets both share one field, and invoke casts it back.
     */
    val callback: Function<*>
    private val changedFlags: Int

    constructor(
        icon: ImageVector,
        text: String,
        enabled: Boolean,
        onToggle: (Boolean) -> Unit,
        changedFlags: Int
    ) : super(2) {
        // The text goes into first and the icon into second, the reverse of the parameter order.
        // This matches the kind 2 branch, which passes second as the first argument.
        kind = 2
        second = icon
        first = text
        this.enabled = enabled
        callback = onToggle
        this.changedFlags = changedFlags
    }

    /**
     * Fits kinds 0, 5 and 6, whose branches read first and second as values and callback as () ->
     * Unit. For kind 0, second may be null because it is cast to Int?.
     */
    constructor(
        first: Any?,
        second: Any?,
        enabled: Boolean,
        callback: () -> Unit,
        changedFlags: Int,
        kind: Int
    ) : super(2) {
        this.kind = kind
        this.first = first
        this.second = second
        this.enabled = enabled
        this.callback = callback
        this.changedFlags = changedFlags
    }

    /**
     * Fits kinds 4 and 7, where second holds another () -> Unit that is passed after callback.
     */
    constructor(
        first: Any?,
        enabled: Boolean,
        callback: () -> Unit,
        second: () -> Unit,
        changedFlags: Int,
        kind: Int
    ) : super(2) {
        this.kind = kind
        this.first = first
        this.enabled = enabled
        this.callback = callback
        this.second = second
        this.changedFlags = changedFlags
    }

    constructor(
        firstName: String,
        lastName: String,
        onClick: () -> Unit,
        enabled: Boolean,
        changedFlags: Int
    ) : super(2) {
        kind = 1
        first = firstName
        second = lastName
        callback = onClick
        this.enabled = enabled
        this.changedFlags = changedFlags
    }

    constructor(
        title: String,
        onBack: () -> Unit,
        enabled: Boolean,
        content: Function3<*, *, *, *>,
        changedFlags: Int
    ) : super(2) {
        // 8 falls to the else branch, which calls ActionEntryContent with the content function
        // taken from second.
        kind = 8
        first = title
        callback = onBack
        this.enabled = enabled
        second = content
        this.changedFlags = changedFlags
    }

    constructor(
        query: String,
        enabled: Boolean,
        onQueryChange: (String) -> Unit,
        onAction: () -> Unit,
        changedFlags: Int
    ) : super(2) {
        // Example: query "al" with enabled true becomes addContactSearchBar("al", true,
        // onQueryChange, onAction, ...). The query-change lambda travels in second and the action
        // in callback.
        kind = 3
        first = query
        this.enabled = enabled
        second = onQueryChange
        callback = onAction
        this.changedFlags = changedFlags
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) {
        val changedFlags: Int = this.changedFlags
        val callback: Function<*> = this.callback
        // Casting null to a non-nullable type such as String throws, so among the value slots only
        // second for kind 0 accepts null.
        when (kind) {
            0 -> {
                MessageContextMenuRow(
                    first as String,
                    second as Int?,
                    enabled,
                    callback as () -> Unit,
                    composer,
                    updateChangedFlags(changedFlags or 1)
                )
            }
            1 -> {
                groupProfileRow(
                    first as String,
                    second as String,
                    callback as () -> Unit,
                    enabled,
                    composer,
                    updateChangedFlags(changedFlags or 1)
                )
            }
            2 -> {
                settingsToggleItem(
                    second as ImageVector,
                    first as String,
                    enabled,
                    callback as (Boolean) -> Unit,
                    composer,
                    updateChangedFlags(changedFlags or 1)
                )
            }
            3 -> {
                addContactSearchBar(
                    first as String,
                    enabled,
                    second as (String) -> Unit,
                    callback as () -> Unit,
                    composer,
                    updateChangedFlags(changedFlags or 1)
                )
            }
            4 -> {
                GroupFileItem(
                    first as GroupFile,
                    enabled,
                    callback as () -> Unit,
                    second as () -> Unit,
                    composer,
                    updateChangedFlags(changedFlags or 1)
                )
            }
            5 -> {
                dateTab(
                    first as LocalDate,
                    second as LocalDate,
                    enabled,
                    callback as () -> Unit,
                    composer,
                    updateChangedFlags(changedFlags or 1)
                )
            }
            6 -> {
                MeetingDetailContent(
                    first as Meeting,
                    second as User,
                    enabled,
                    callback as () -> Unit,
                    composer,
                    updateChangedFlags(changedFlags or 1)
                )
            }
            7 -> {
                MomentMetaRow(
                    first as Moment,
                    enabled,
                    callback as () -> Unit,
                    second as () -> Unit,
                    composer,
                    updateChangedFlags(changedFlags or 1)
                )
            }
            else -> {
                // second is cast to a Function3 over Any?. Generic parameters are erased, so only
                // the Function3 interface is checked here, not its parameter types.
                ActionEntryContent(
                    first as String,
                    callback as () -> Unit,
                    enabled,
                    second as Function3<Any?, Any?, Any?, Unit>,
                    composer,
                    updateChangedFlags(changedFlags or 1)
                )
            }
        }
    }
}
