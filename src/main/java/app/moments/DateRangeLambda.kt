/*
 * Routes a date range and its change callback to one of two pickers chosen by an integer variant.
 */
package app.moments

import androidx.compose.runtime.Composable
import java.time.LocalDate

/** 按 [variant] 显示日期选择：0 为 [dateTabs]，其余为 [monthList]。 */
@Composable
internal fun dateRange(variant: Int, start: LocalDate, end: LocalDate, onChange: (LocalDate) -> Unit) {
  when (variant) {
    0 -> dateTabs(start, end, onChange)
    else -> monthList(start, end, onChange)
  }
}
