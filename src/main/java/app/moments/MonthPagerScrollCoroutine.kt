package app.moments

import androidx.compose.foundation.pager.PagerState
import java.time.LocalDate
import java.time.YearMonth
import kotlin.ranges.coerceIn

/** Scrolls to the page of the selected date's month, counted in months from [start]. */
suspend fun scrollToSelectedMonth(start: YearMonth,
    selectedDate: LocalDate,
    pagerState: PagerState) {
    val selectedMonth = YearMonth.from(selectedDate)
    val last = 119
    // Counts months from start. Start month 11 and selected month 2 of the next year give 12 + 2 −
    // 11 = 3, clamped to pages 0..119.
    val targetPage = ((selectedMonth.year - start.year) * 12
            + selectedMonth.monthValue
            - start.monthValue).coerceIn(0, last)
    // Skips the animation when the pager already shows that page.
    if (pagerState.currentPage != targetPage) {
        pagerState.animateScrollToPage(targetPage)
    }
}
