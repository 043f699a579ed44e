/*
 * Fills a lazy list from its items, picking the layout by variant. Each item's content comes from
 * a CalendarItemLambda built with the same items, date bounds and callback, plus the variant
 * passed as 0 or 1.
 */
package app.moments

import androidx.compose.foundation.lazy.LazyListScope
import java.time.LocalDate
import java.time.YearMonth

class DateRangeListBuilder(
    private val items: List<Any>,
    private val startDate: LocalDate,
    private val endDate: LocalDate,
    private val onDaySelected: (LocalDate) -> Unit,
    private val variant: Int) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // Variant 0 gives unkeyed date tabs, and any other value takes the month-page branch.
        when (this.variant) {
            0 -> {
                scope.items(
                    count = this.items.size,
                    key = null,
                    contentType = { "date-tab" },
                    itemContent = { i -> with(CalendarItemLambda(this@DateRangeListBuilder.items, startDate, endDate, onDaySelected, 0)) { invoke(i) } }
                )
            }
            else -> {
                // Every item here must be a YearMonth, because each key is its text from
                // YEAR_MONTH_TEXT_SELECTOR, asserted non-null.
                scope.items(
                    count = this.items.size,
                    key = { YEAR_MONTH_TEXT_SELECTOR(items[it] as YearMonth)!! },
                    contentType = { "month-page" },
                    itemContent = { i -> with(CalendarItemLambda(this@DateRangeListBuilder.items, startDate, endDate, onDaySelected, 1)) { invoke(i) } }
                )
            }
        }
    }
}
