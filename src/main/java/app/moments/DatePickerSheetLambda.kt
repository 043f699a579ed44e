/*
 * Renders one day by passing its date, the selected, today and enabled flags, and the click
 * callback straight to GroupListComposable.
 */
package app.moments

import androidx.compose.runtime.Composable
import java.time.LocalDate

@Composable
private fun DatePickerSheetLambda(
    date: LocalDate,
    isSelected: Boolean,
    isToday: Boolean,
    isEnabled: Boolean,
    onClick: () -> Unit
) {
                GroupListComposable(
                    date,
                    isSelected,
                    isToday,
                    isEnabled,
                    onClick
                )
    }
