/*
 * Lays out one calendar card as a full-size column: a header, then a weekday row, then the day
 * grid. The month-navigation, today and page-change callbacks go to the header unchanged. The date
 * range, zone and day-click callback go to the grid, so this function holds no state of its own.
 */
package app.almanac

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId

@Composable
internal fun CalendarCardContent(
    month: YearMonth,
    onPreviousMonth: () -> Unit,
    onNextMonth: () -> Unit,
    onToday: () -> Unit,
    onPageChange: () -> Unit,
    startDate: LocalDate,
    endDate: LocalDate,
    zoneId: ZoneId,
    onDayClick: (LocalDate) -> Unit
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top
    ) {
        CalendarHeader(
            month = month,
            onPreviousMonth = onPreviousMonth,
            onNextMonth = onNextMonth,
            onToday = onToday,
            onPageChange = onPageChange
        )
        WeekdayRow()
        // The grid gets weight(1f), so it fills whatever height is left below the header and
        // weekday row.
        DayGrid(
            month = month,
            startDate = startDate,
            endDate = endDate,
            zoneId = zoneId,
            onDayClick = onDayClick,
            modifier = Modifier.weight(1f)
        )
    }
}
