/*
 * Holds one of three composable calls behind a plain Function2<Composer, Int, Unit>, storing the
 * arguments untyped and recording which call to make in kind. On invoke, kind picks the target: 0
 * is RequestItem, 1 is PublishMomentScreen, and anything else is AlmanacContent. The arguments are
 * cast back to that target's parameter types. The stored flags p1 and p2 are forwarded with each
 * call.
 */
package friends.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import com.garvira.zone.app.domain.model.FriendRequest
import com.garvira.zone.app.presentation.moments.MomentsViewModel
import com.garvira.zone.app.moments.PublishMomentScreen
import app.almanac.AlmanacContent
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId

/** Composable Function2 lambda that forwards arguments to another composable. */
class ComposableCallLambda private constructor(
    val kind: Int,
    val arg0: Any?,
    val arg1: Any?,
    val arg2: Any?,
    val arg3: Any?,
    val arg4: Any?,
    val arg5: Any?,
    val p1: Int,
    val p2: Int,
) : Function2<Composer, Int, Unit> {

    /**
     * kind moves from the last parameter to the first, function goes into arg4 and modifier into
     * arg5. With kind 0, arg4 becomes onReject; with kind 2, it becomes onCellClick.
     */
    constructor(
        arg0: Any?,
        arg1: Any?,
        arg2: Any?,
        arg3: Any?,
        function: Function<*>,
        modifier: Modifier,
        p1: Int,
        p2: Int,
        kind: Int,
    ) : this(kind, arg0, arg1, arg2, arg3, function, modifier, p1, p2)

    /** Kind 1: the third list is kept in [arg4], the two callbacks in [arg2] and [arg3]. */
    constructor(
        list: List<*>,
        list1: List<*>,
        list2: List<*>,
        function: () -> Unit,
        function1: () -> Unit,
        model: MomentsViewModel,
        p1: Int,
        p2: Int,
    ) : this(1, list, list1, function, function1, list2, model, p1, p2)

    /**
     * The changed argument is not read; the flags come from the stored p1, with its lowest bit
     * set, and p2.
     */
    override fun invoke(composer: Composer, changed: Int) {
        // Arguments of the wrong type for the chosen kind fail at the casts below, not at
        // construction. The generic List casts are unchecked, so their element types are not
        // verified.
        when (kind) {
            // Slots follow the general constructor: the request, the processing id, the three
            // callbacks, then the modifier.
            0 -> RequestItem(
                request = arg0 as FriendRequest,
                processingRequestId = arg1 as Long?,
                onNavigate = arg2 as () -> Unit,
                onAccept = arg3 as () -> Unit,
                onReject = arg4 as () -> Unit,
                modifier = arg5 as Modifier,
                composer = composer,
                changed = updateChangedFlags(p1 or 1),
                defaultMask = p2,
            )
            // The second constructor's order applies here: list2 sits in arg4 and is passed third,
            // ahead of the two callbacks taken from arg2 and arg3.
            1 -> PublishMomentScreen(
                mediaFiles = arg0 as List<Pair<String, String>>,
                momentTexts = arg1 as List<String>,
                arg4 as List<String>,
                arg2 as () -> Unit,
                arg3 as () -> Unit,
                viewModel = arg5 as MomentsViewModel,
                composer = composer,
                updateChangedFlags(p1 or 1),
                p2,
            )
            else -> AlmanacContent(
                yearMonth = arg0 as YearMonth,
                monthStart = arg1 as LocalDate,
                monthEndExclusive = arg2 as LocalDate,
                zoneId = arg3 as ZoneId,
                onCellClick = arg4 as (AlmanacContent.AlmanacDateContentRequest) -> Unit,
                modifier = arg5 as Modifier,
                composer = composer,
                changed = updateChangedFlags(p1 or 1),
                defaultMask = p2,
            )
        }
    }
}
