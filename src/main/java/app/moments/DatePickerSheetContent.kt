/*
 * Lays out a date-picker sheet's body inside the caller's Column: a date-type header with the
 * given year range and close callback, a thin divider, then a month pager filling the remaining
 * space. The class keeps no state of its own, so every input is fixed at construction and one
 * invoke call renders it. The pager reports month moves through onMonthChange, and the shown month
 * changes only when the caller builds this again with a new pickerMonth.
 */
package app.moments

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import java.time.LocalDate

internal class DatePickerSheetContent(
    private val current: LocalDate?,
    private val minYear: Int,
    private val maxYear: Int,
    private val onClose: () -> Unit,
    private val pickerMonth: LocalDate,
    private val onMonthChange: (LocalDate) -> Unit
) {
    @Composable
    operator fun invoke(scope: androidx.compose.foundation.layout.ColumnScope) {
            with(scope) {
                MomentsComponents.PickerHeader(
                    PickerType.Date,
                    current,
                    minYear,
                    maxYear,
                    PickerHeaderDefaults.startAction,
                    PickerHeaderDefaults.endAction,
                    onClose
                )

                HorizontalDivider(thickness = 0.5.dp, color = Color(0xFFE0E0E0))
                MomentsComponents.calendarMonthPager(
                    pickerMonth,
                    current,
                    onMonthChange,
                    Modifier.fillMaxSize()
                )
            }
    }
}
