/*
 * Selects a date, clamping future dates to today, then stores it and reloads moments with refresh
 * set.
 */
package app.moments

import com.garvira.zone.app.presentation.moments.GedadaSimpleCreationViewModel
import kotlinx.coroutines.flow.update
import java.time.LocalDate

class SelectDateReference(private val receiver: GedadaSimpleCreationViewModel) : (LocalDate) -> Unit {
    override operator fun invoke(date: LocalDate) {
        val today = LocalDate.now()

        val target = if (date.isAfter(today)) today else date

        // Moments are kept only if the clamped date equals the current one, so any other day
        // starts with an empty list.
        receiver.mutableState.update { current ->
            current.copy(
                selectedDate = target,

                moments = if (current.selectedDate == target) current.moments else emptyList(),
                isLoadingMore = true,
                error = null
            )
        }
        receiver.loadMoments(refresh = true)
    }
}
