/*
 * Asks the view model to load the almanac for whatever date the selected-date state holds right
 * now.
 */
package app.almanac

import androidx.compose.runtime.MutableState
import com.garvira.zone.app.presentation.moments.luck.AlmanacViewModel
import java.time.LocalDate

fun syncSelectedDate(
    viewModel: AlmanacViewModel,
    selectedDate: MutableState<LocalDate>,
) {
    viewModel.loadAlmanac(selectedDate.value)
}
