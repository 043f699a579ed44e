/*
 * Renders one lazy-list item by index: items holds LocalDate values or YearMonth values, and kind
 * decides which cast and renderer run for index i, so a mismatched list throws ClassCastException.
 */
package app.moments

import java.time.LocalDate
import java.time.YearMonth

// kind 0 renders a single day tab, otherwise a whole month page
class CalendarItemLambda(private val items: List<Any>, private val today: LocalDate, private val selected: LocalDate, private val onDateClick: ((LocalDate) -> Unit), private val kind: Int) {
    @androidx.compose.runtime.Composable()
    operator fun androidx.compose.foundation.lazy.LazyItemScope.invoke(i: Int) {
        when (kind) {
            0 -> {
                val date = items[i] as LocalDate
                val isSelected = (selected == date)
                // The tab's click lambda captures this item's date, while the month page gets
                // selected and onDateClick unchanged.
                dateTab(date, today, isSelected, { onDateClick(date) })
            }
            else -> {
                val month = items[i] as YearMonth
                monthPage(month, today, selected, onDateClick)
            }
        }
    }
}
