/*
 * State of an open daily time picker: the draft, which range bound it edits, and the hour and
 * minute.
 */
package app.moments

data class ActiveDailyTimePicker(
    val draftId: String,
    val field: DateRangeBound,
    val hour: Int,
    val minute: Int
)
