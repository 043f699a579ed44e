/*
 * Renders one calendar month per pager page by offsetting the page index from a fixed starting
 * month, passing the shared date bounds and selection callback to CalendarGrid.
 */
package app.moments

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import java.time.LocalDate
import java.time.YearMonth

internal class CalendarMonthPagerContent(
    private val initialMonth: YearMonth,
    private val minDate: LocalDate,
    private val maxDate: LocalDate,
    private val onDateSelect: (LocalDate) -> Unit
) {
    @Composable
    fun PagerScope.Content(page: Int) {
        // Page 0 is initialMonth, so page 3 starting from January shows April.
        val month = initialMonth.plusMonths(page.toLong())
        CalendarGrid(month = month, minDate = minDate, maxDate = maxDate, onDateSelect = onDateSelect, modifier = Modifier.fillMaxSize())
    }
}
