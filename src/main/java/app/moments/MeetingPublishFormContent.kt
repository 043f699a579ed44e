/*
 * Lays out the meeting-publishing form as five rows inside the caller's Column: participants,
 * start time, duration, subject and venue. The class keeps no state of its own, because every
 * editable value arrives as a caller-owned MutableState. Child composables read these states and
 * write back into them, so the caller sees each edit directly. The invoke body must run in a
 * ColumnScope, because the rows use Modifier.weight.
 */
package app.moments

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccessTime
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Group
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Timer
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import java.time.LocalDate

class MeetingPublishFormContent(
    private val onSubmit: () -> Unit,
    private val attachments: List<String>,
    private val startDate: LocalDate,
    private val endDate: LocalDate,
    private val title: MutableState<String>,
    private val venue: MutableState<String>,
    private val showDatePicker: MutableState<Boolean>,
    private val showTimePicker: MutableState<Boolean>,
    private val hour: MutableState<Int>,
    private val minute: MutableState<Int>,
    private val duration: MutableState<String>,
    private val showDurationPicker: MutableState<Boolean>,
) {

    @Composable
    operator fun ColumnScope.invoke() {
        // Only this row is given a click handler, so tapping the participants row calls onSubmit.
        MomentsComponents.publishFormRow(icon = Icons.Filled.Group, onClick = onSubmit) {
            // The label takes all free width with weight(1f), which pushes the participant summary
            // to the row's end.
            Text("参会人", color = MomentsComponents.textColor, modifier = Modifier.weight(1f))
            ParticipantSummaryRow(attachments)
        }
        MomentsComponents.publishFormRow(icon = Icons.Filled.AccessTime) {
            FormLabel("开始时间")
            // The weighted Spacer fills the gap so that the date and time controls sit at the
            // right edge.
            Spacer(Modifier.weight(1f))
            // The MutableState objects are passed rather than their values, so the picker row can
            // open its pickers and write the chosen hour and minute back to the caller.
            PublishFormRow(
                startDate = startDate,
                endDate = endDate,
                showStartPicker = showDatePicker,
                showEndPicker = showTimePicker,
                selectedHour = hour,
                selectedMinute = minute,
            )
        }
        MomentsComponents.publishFormRow(icon = Icons.Filled.Timer) {
            FormLabel("时长")
            Spacer(Modifier.weight(1f))
            // The duration string is shown exactly as stored, and tapping it runs a
            // ResetStateAction built from showDurationPicker.
            DateLabelButton(duration.value, ResetStateAction(showDurationPicker, 4))
        }
        MomentsComponents.publishFormRow(icon = Icons.Filled.Edit) {
            FormLabel("会议主题")
            // publishFormFieldLambda returns a function over the row scope, and `(this)` applies
            // it to the current row, with title as the edited state.
            publishFormFieldLambda(0, title)(this)
        }
        MomentsComponents.publishFormRow(icon = Icons.Filled.LocationOn) {
            FormLabel("会议地点")
            publishFormFieldLambda(1, venue)(this)
        }
    }
}
