package app.moments

import androidx.compose.foundation.lazy.LazyListScope
import app.group.ui.LazyGroupList
import java.time.LocalDate

/**
 * Used as a LazyListScope content lambda. Variant 0 selects one item setup, and any other value
 * selects the second.
 */
class DateRangeListBuilder(
    private val items: List<Any>,
    private val startDate: LocalDate,
    private val endDate: LocalDate,
    private val onDaySelected: (LocalDate) -> Unit,
    private val variant: Int) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        when (this.variant) {
            0 -> {
                // A null key makes Compose identify items by position.
                scope.items(
                    count = this.items.size,
                    key = null,
                    contentType = LazyGroupList(this.items, 21, FieldSelectorLambda.SELECTOR_TWO),
                    itemContent = CalendarItemLambda(this.items, this.startDate, this.endDate, this.onDaySelected, 0)
                )
            }
            else -> {
                // The key function exists only when YEAR_MONTH_TEXT_SELECTOR is non-null.
                // Otherwise keys fall back to position.
                scope.items(
                    count = this.items.size,
                    key = FieldSelectorLambda.YEAR_MONTH_TEXT_SELECTOR?.let { LazyGroupList(this.items, 24, it) },
                    contentType = LazyGroupList(this.items, 25, FieldSelectorLambda.SELECTOR_SIX),
                    itemContent = CalendarItemLambda(this.items, this.startDate, this.endDate, this.onDaySelected, 1)
                )
            }
        }
    }
}
