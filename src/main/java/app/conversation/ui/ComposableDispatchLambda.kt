/*
 * Routes an index to one of seven composables and casts the four untyped arguments to that
 * target's parameter types, so an index paired with the wrong arguments can fail at a cast.
 */
package app.conversation.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import app.almanac.AlmanacContent
import app.almanac.AlmanacUiState
import app.group.ui.TransferOwnerContent
import app.moments.DurationPickerSheet
import app.profile.ui.AboutMenuCard
import app.profile.ui.GenderOption
import com.garvira.zone.app.domain.model.Gender
import java.time.LocalDate

// Shared restart lambda: idx selects which composable is invoked again with the captured arguments.
@Composable fun ComposableDispatchLambda(idx: Int, p0: Any?, p1: Any?, p2: Any?, p3: Any?) = when (idx) {
    0 -> moreActionsMenuItem(p0 as String, p1 as String, p2 as ImageVector, p3 as () -> Unit)
    1 -> GroupDesignInfoHeader(p0 as String, p1 as String, p2 as String, p3 as () -> Unit)
    // Here p1 is the list and p0 the string, so callers must put them in those swapped slots.
    2 -> TransferOwnerContent(p1 as List<Any?>, p0 as String, p2 as (String) -> Unit, p3 as (Any?) -> Unit)
    // Here and in the next two cases the callbacks are passed out of slot order (p3 before p2, or
    // p3, p1, p2).
    3 -> DurationPickerSheet(p0 as String, p1 as (Int) -> Unit, p3 as () -> Unit, p2 as () -> Unit)
    4 -> AlmanacContent(p0 as LocalDate, p1 as AlmanacUiState, p3 as () -> Unit, p2 as () -> Unit)
    5 -> AboutMenuCard(p0 as String, p3 as () -> Unit, p1 as () -> Unit, p2 as () -> Unit)
    else -> GenderOption(p0 as String, p1 as Gender, p2 as Gender, p3 as (Gender) -> Unit)
}
