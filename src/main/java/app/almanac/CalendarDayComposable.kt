/*
 * Wraps a fixed set of calendar-day arguments as a composable function object, and invoking it
 * forwards them to CalendarDay.
 */
package app.almanac

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import java.time.LocalDate

class CalendarDayComposable(
    private val date: LocalDate,
    private val label: String,
    private val isSelected: Boolean,
    private val isToday: Boolean,
    private val onClick: () -> Unit,
    private val modifier: Modifier
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The arguments are passed by position, so their order must match CalendarDay's
        // parameters.
        CalendarDay(date, label, isSelected, isToday, onClick, modifier)
    }
}
