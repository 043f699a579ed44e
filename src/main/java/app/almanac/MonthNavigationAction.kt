/*
 * Works as a click callback that launches a pager scroll one month away from the given month on
 * the supplied coroutine scope.
 */
package app.almanac

import androidx.compose.foundation.pager.PagerState
import java.time.YearMonth
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class MonthNavigationAction(
    private val month: YearMonth,
    private val pagerScope: CoroutineScope,
    private val pagerState: PagerState,
    private val visibleMonth: YearMonth,
    private val direction: Int
) : () -> Unit {
    override fun invoke() {
        // Direction 0 targets the previous month, for example 2024-05 to 2024-04, and every other
        // value targets the next month.
        when (direction) {
            0 -> pagerScope.launch { pagerMonthScroller(month.minusMonths(1), true, pagerState, visibleMonth) }
            else -> pagerScope.launch { pagerMonthScroller(month.plusMonths(1), true, pagerState, visibleMonth) }
        }
    }
}
