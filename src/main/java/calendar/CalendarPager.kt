package calendar

import androidx.compose.foundation.pager.PagerState
import java.time.YearMonth
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** 月历翻页：星期标题与翻到指定月份。 */
object CalendarPager {

    /** 星期标题，周日在前 */
    val labels = listOf("日", "一", "二", "三", "四", "五", "六")

    /** 从 [currentMonth] 所在页翻到 [month] 所在页 */
    fun scrollToMonth(scope: CoroutineScope, pagerState: PagerState, currentMonth: YearMonth, month: YearMonth, animate: Boolean) {
        val page = pagerState.currentPage + ChronoUnit.MONTHS.between(currentMonth, month).toInt()
        scope.launch {
            if (animate) pagerState.animateScrollToPage(page) else pagerState.scrollToPage(page)
        }
    }
}
