/*
 * Opens a time picker for one draft schedule by writing an ActiveDailyTimePicker into shared
 * state, prefilled with the hour and minute parsed from the draft.
 */
package app.moments

import androidx.compose.runtime.MutableState

class SetDateRangeAction(
    private val variant: Int,
    private val schedule: DailyReportDraftUi,
    private val rangeState: MutableState<ActiveDailyTimePicker?>
) {
    val invoke: () -> Unit = {
        when (variant) {
            // Variant 0 edits the start bound from startTime; any other value edits the end bound
            // from endTime.
            0 -> {
                val (hour, minute) = parseHourMinute(schedule.startTime)
                rangeState.value = ActiveDailyTimePicker(schedule.id, DateRangeBound.Start, hour, minute)
            }
            else -> {
                val (hour, minute) = parseHourMinute(schedule.endTime)
                rangeState.value = ActiveDailyTimePicker(schedule.id, DateRangeBound.End, hour, minute)
            }
        }
    }

}
