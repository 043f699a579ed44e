/*
 * Holds the arguments of a calendar month composable so it can be called again with a fresh
 * Composer. The changed value passed to invoke is ignored, and the captured flags are reused
 * instead, with their lowest bit set and run through updateChangedFlags.
 */
package app.moments

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import java.time.LocalDate
import java.time.YearMonth

// Restarts one of two calendar composables, chosen by [kind], with the captured arguments.
internal class MonthCalendarLambda(
    private val currentMonth: YearMonth,
    private val minSelectableDate: LocalDate,
    private val maxSelectableDate: LocalDate,
    private val onDateSelected: (LocalDate?) -> Unit,
    private val changedFlags: Int,
    private val kind: Int) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // Only kind 0 selects monthPage; 1 and every other value select monthGrid.
        when (kind) {
            0 -> CalendarScreen.monthPage(
                currentMonth,
                minSelectableDate,
                maxSelectableDate,
                onDateSelected,
                composer,
                updateChangedFlags(changedFlags or 1)
            )
            else -> CalendarScreen.monthGrid(
                currentMonth,
                minSelectableDate,
                maxSelectableDate,
                onDateSelected,
                composer,
                updateChangedFlags(changedFlags or 1)
            )
        }
    }
}
