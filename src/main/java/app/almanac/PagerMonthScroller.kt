/*
 * Scrolls a month pager to the page of a target month, either animated or instantly.
 */
package app.almanac

import androidx.compose.foundation.pager.PagerState
import java.time.YearMonth
import java.time.temporal.ChronoUnit

/**
 * Example: going from a March back to the January before it is -2 months, so page 9998; anything
 * more than 10000 months away clamps to page 0 or 20000.
 */
suspend fun pagerMonthScroller(
    targetMonth: YearMonth,
    animated: Boolean,
    pagerState: PagerState,
    currentMonth: YearMonth,
) {
    // Page 10000 shows currentMonth; the pager spans pages 0..20000
    val page = (ChronoUnit.MONTHS.between(currentMonth, targetMonth) + 10000L).coerceIn(0L, 20000L).toInt()
    if (animated) {
        pagerState.animateScrollToPage(page)
    } else {
        pagerState.scrollToPage(page)
    }
}
