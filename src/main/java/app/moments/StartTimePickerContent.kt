/*
 * Lays out a time picker body inside a column. At the top is a header showing the date and the
 * current hour and minute, with the default start and end actions and the cancel callback. Below
 * it sit a thin divider and an hour-minute wheel that takes the remaining size and reports the
 * chosen pair through onConfirm.
 */
package app.moments

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import java.time.LocalDate

internal class StartTimePickerContent(
    private val date: LocalDate,
    private val hour: Int,
    private val minute: Int,
    private val onCancel: () -> Unit,
    private val onConfirm: (Int, Int) -> Unit
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        MomentsComponents.PickerHeader(
            PickerType.Time,
            date,
            hour,
            minute,
            PickerHeaderDefaults.startAction,
            PickerHeaderDefaults.endAction,
            onCancel
        )
        // A 0.5dp light-gray line separates the header from the wheel.
        HorizontalDivider(
            thickness = 0.5.dp,
            color = Color(0xFFE0E0E0)
        )
        SubmitDailyTimeWheel(
            hour,
            minute,
            onConfirm,
            Modifier.fillMaxSize()
        )
    }
}
