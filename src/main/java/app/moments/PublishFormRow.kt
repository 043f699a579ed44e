/*
 * Shows a date button and a time button 22 dp apart, and each click sets a caller-owned picker
 * flag to true.
 */
package app.moments

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.time.LocalDate

@Composable
internal fun PublishFormRow(
    startDate: LocalDate?,
    endDate: LocalDate?,
    showStartPicker: MutableState<Boolean>,
    showEndPicker: MutableState<Boolean>,
    selectedHour: MutableState<Int>,
    selectedMinute: MutableState<Int>
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // Both dates must be non-null here, because the !! throws otherwise.
        val startLabel = MomentsComponents.formatDateLabel(startDate!!, endDate!!)
        // Keyed on the state object, so the handler is rebuilt only when another MutableState is
        // passed; ids 2 and 3 both set the flag to true.
        val startClick = remember(showStartPicker) { ResetStateAction(showStartPicker, 2) }
        DateLabelButton(startLabel, startClick)
        Spacer(modifier = Modifier.width(22.dp))
        val timeText = MomentsComponents.formatTimeText(selectedHour.value, selectedMinute.value)
        // The time button sets showEndPicker, not a separate time flag.
        val timeClick = remember(showEndPicker) { ResetStateAction(showEndPicker, 3) }
        DateLabelButton(timeText, timeClick)
    }
}
