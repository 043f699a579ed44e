package app.almanac

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.chat.ui.AlmanacDateSelectionAction
import kotlinx.coroutines.CoroutineScope
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId

internal object MonthPagerContent {
    /**
     * Each page works out its own month from month and its index, so the base month is always page
     * 10000.
     */
    operator fun invoke(
        month: YearMonth,
        today: LocalDate,
        zone: ZoneId,
        coroutineScope: CoroutineScope,
        pagerState: PagerState,
        selectedDate: MutableState<LocalDate>,
        expandedState: MutableState<LocalDate>,
        backgroundSheetState: MutableState<LocalDate>,
        settingsState: MutableState<Boolean>,
    ): @Composable PagerScope.(Int) -> Unit = { page: Int ->
        // Page 10000 shows the base month; other pages are month offsets from it
        val pageMonth = remember(month, page) { month.plusMonths((page - 10000).toLong()) }
        val onPrevious = remember(coroutineScope, month, pagerState, pageMonth) {
            // The last argument tells the two shift actions apart: 0 here and 1 for onNext.
            MonthNavigationAction(pageMonth, coroutineScope, pagerState, month, 0)
        }
        val onNext = remember(coroutineScope, month, pagerState, pageMonth) {
            MonthNavigationAction(pageMonth, coroutineScope, pagerState, month, 1)
        }
        val onMonthAction = remember(pageMonth) {
            // This is keyed on pageMonth alone, so the three state objects captured first are kept
            // until the page's month changes.
            // The sheet opens on this page's month, at the selected day (clamped to the month).
            { backgroundSheetState.value = pageMonth.atDay(expandedState.value.dayOfMonth.coerceAtMost(pageMonth.lengthOfMonth())); settingsState.value = true }
        }
        val onToday = remember(zone, coroutineScope, month, pagerState) {
            // This is not keyed on pageMonth, so every page builds an equal action for the same
            // zone, scope, pager and base month.
            AlmanacDateSelectionAction(zone, expandedState, selectedDate, coroutineScope, pagerState, month)
        }
        val onDateSelected = remember { { date: LocalDate -> selectedDate.value = date; expandedState.value = date } }
        CalendarCardContent(
            month = pageMonth,
            startDate = selectedDate.value,
            endDate = today,
            zoneId = zone,
            onPreviousMonth = onPrevious,
            onNextMonth = onNext,
            onPageChange = onMonthAction,
            onToday = onToday,
            onDayClick = onDateSelected,
        )
    }

}
