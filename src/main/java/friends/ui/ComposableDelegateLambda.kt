/*
 * Packs the arguments of nine different composable calls into one class so that a single type can
 * serve as the restart lambda for all of them. Each secondary constructor fixes an argument
 * layout, and some also fix kind. invoke switches on kind, casts the slots back to the callee's
 * parameter types and calls it again, replaying the captured changedBits and forceFlags.
 */
package friends.ui

import almanac.AlmanacScreens
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.lifecycle.ViewModel
import calls.CallComposables
import com.garvira.zone.app.data.rtc.ActiveCallEntry
import com.garvira.zone.app.domain.model.User
import com.garvira.zone.app.presentation.moments.WorkBenchViewModel
import com.garvira.zone.app.presentation.moments.friends.FriendsViewModel
import com.garvira.zone.app.presentation.moments.luck.AlmanacViewModel
import momentfriends.FriendMomentsScreens
import moments.CalendarComposables
import moments.WorkBenchScreens
import java.time.LocalDate
import java.time.YearMonth

// Restart lambda that re-invokes the composable selected by kind with the captured arguments.
internal class ComposableDelegateLambda private constructor(
    val kind: Int,
    val arg0: Any?,
    val arg1: Any?,
    val arg2: Any?,
    val arg3: Function<*>?,
    val extra: Any?,
    val changedBits: Int,
    val forceFlags: Int,
) : Function2<androidx.compose.runtime.Composer, Int, Unit> {

    /**
     * Call-item layout with kind fixed at 8. The content goes in arg0 and the entry in arg1, which
     * is the order the activeCallItem branch reads them back in.
     */
    constructor(
        entry: ActiveCallEntry,
        index: Int?,
        content: Function2<*, *, *>,
        onClick: () -> Unit,
        modifier: Modifier,
        changedBits: Int,
        forceFlags: Int,
    ) : this(8, content, entry, index, onClick, modifier, changedBits, forceFlags)

    /**
     * Generic layout that stores first, second, third and callback in arg0 to arg3 unchanged. This
     * matches the branches for kinds 0 and 4, which read the slots in that same order.
     */
    constructor(
        first: Any?,
        second: Any?,
        third: Any?,
        callback: Function<*>,
        modifier: Modifier,
        changedBits: Int,
        forceFlags: Int,
        kind: Int,
    ) : this(kind, first, second, third, callback, modifier, changedBits, forceFlags)

    /**
     * onChange lands in arg2 and onClick in arg3, which is crossed relative to the parameter
     * order. The kind 1 and 2 branches read them back the same crossed way.
     */
    constructor(
        first: Any?,
        text: String,
        onClick: () -> Unit,
        onChange: (Any?) -> Unit,
        modifier: Modifier,
        changedBits: Int,
        forceFlags: Int,
        kind: Int,
    ) : this(kind, first, text, onChange, onClick, modifier, changedBits, forceFlags)

    /**
     * Moment-list layout with kind fixed at 6. onClick goes in arg3, so the two item actions
     * occupy arg1 and arg2.
     */
    constructor(
        list: List<*>,
        onClick: () -> Unit,
        onFirstAction: (Any?) -> Unit,
        onSecondAction: (Any?) -> Unit,
        modifier: Modifier,
        changedBits: Int,
        forceFlags: Int,
    ) : this(6, list, onFirstAction, onSecondAction, onClick, modifier, changedBits, forceFlags)

    /**
     * Screen layout where extra holds a view model instead of a modifier and onBack sits in arg3.
     * Kinds 3 and 5 read it this way, and each casts extra to its own view-model type, so passing
     * the wrong view model fails only when invoke runs.
     */
    constructor(
        onBack: () -> Unit,
        firstAction: Function<*>,
        onSelect: (Any?) -> Unit,
        secondAction: () -> Unit,
        viewModel: ViewModel,
        changedBits: Int,
        forceFlags: Int,
        kind: Int,
    ) : this(kind, firstAction, onSelect, secondAction, onBack, viewModel, changedBits, forceFlags)

    /**
     * Almanac layout with kind fixed at 7. Because extra carries the modifier here, the view model
     * is kept in arg2.
     */
    constructor(
        onBack: () -> Unit,
        onAction: () -> Unit,
        onSelect: (Any?) -> Unit,
        modifier: Modifier,
        viewModel: AlmanacViewModel,
        changedBits: Int,
        forceFlags: Int,
    ) : this(7, onAction, onSelect, viewModel, onBack, modifier, changedBits, forceFlags)

    /**
     * The incoming changed value is ignored. Every branch passes changedBits with bit 0 set,
     * through updateChangedFlags, so the Compose runtime treats the restarted call as forced, and
     * passes forceFlags as captured. A slot whose runtime type does not match its kind throws
     * ClassCastException here.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) {
        // For example, a lambda built by the call-item constructor has kind 8. It matches none of
        // 0 to 7, so it falls through to activeCallItem with arg1 as the entry and arg0 as the
        // content.
        when (kind) {
            0 -> FriendComposables.infoRow(
                arg0 as Function2<Composer, Int, Unit>,
                arg1 as String,
                arg2 as String,
                arg3 as () -> Unit,
                extra as Modifier,
                composer,
                updateChangedFlags(changedBits or 1),
                forceFlags,
            )
            1 -> FriendComposables.userCard(
                arg0 as User,
                arg1 as String,
                arg3 as () -> Unit,
                arg2 as (Any?) -> Unit,
                extra as Modifier,
                composer,
                updateChangedFlags(changedBits or 1),
                forceFlags,
            )
            2 -> ButtonComposables.friendGroupList(
                arg0 as Map<*, *>,
                arg1 as String,
                arg3 as () -> Unit,
                arg2 as (Any?) -> Unit,
                extra as Modifier,
                composer,
                updateChangedFlags(changedBits or 1),
                forceFlags,
            )
            3 -> WorkBenchScreens.workBenchScreen(
                arg3 as () -> Unit,
                arg0 as () -> Unit,
                arg1 as (Any?) -> Unit,
                arg2 as () -> Unit,
                extra as WorkBenchViewModel,
                composer,
                updateChangedFlags(changedBits or 1),
                forceFlags,
            )
            4 -> CalendarComposables.monthCalendar(
                arg0 as YearMonth,
                arg1 as LocalDate,
                arg2 as LocalDate,
                arg3 as (LocalDate) -> Unit,
                extra as Modifier,
                composer,
                updateChangedFlags(changedBits or 1),
                forceFlags,
            )
            5 -> FriendMomentsScreens.friendsMomentsScreen(
                arg3 as () -> Unit,
                arg0 as (Any?) -> Unit,
                arg1 as (Any?) -> Unit,
                arg2 as () -> Unit,
                extra as FriendsViewModel,
                composer,
                updateChangedFlags(changedBits or 1),
                forceFlags,
            )
            6 -> FriendMomentsScreens.momentList(
                arg0 as List<*>,
                arg3 as () -> Unit,
                arg1 as (Any?) -> Unit,
                arg2 as (Any?) -> Unit,
                extra as Modifier,
                composer,
                updateChangedFlags(changedBits or 1),
                forceFlags,
            )
            7 -> AlmanacScreens.almanacScreen(
                arg3 as () -> Unit,
                arg0 as () -> Unit,
                arg1 as (Any?) -> Unit,
                extra as Modifier,
                arg2 as AlmanacViewModel,
                composer,
                updateChangedFlags(changedBits or 1),
                forceFlags,
            )
            else -> CallComposables.activeCallItem(
                arg1 as ActiveCallEntry,
                arg2 as Int?,
                arg0 as Function2<Composer, Int, Unit>,
                arg3 as () -> Unit,
                extra as Modifier,
                composer,
                updateChangedFlags(changedBits or 1),
                forceFlags,
            )
        }
    }
}
