/*
 * Passes a confirmed picker date to the callback as an ISO string.
 */
package app.moments

import android.app.DatePickerDialog
import android.widget.DatePicker
import java.time.LocalDate

class DatePickerConfirmListener(private val onConfirm: WorkBenchActionLambda) : DatePickerDialog.OnDateSetListener {
    override fun onDateSet(dp: DatePicker?, y: Int, m: Int, d: Int) {
        // The picker's month counts from zero, while LocalDate.of expects 1 to 12.
        val iso = LocalDate.of(y, m + 1, d).toString()
        onConfirm(iso)
    }
}
