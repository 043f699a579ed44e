/*
 * Fetches the almanac for a date by its ISO key (for example 2024-05-01) and caches every success
 * by date. It writes the result into the view model's UI state only if that date is still
 * selected.
 */
package app.almanac

import com.garvira.zone.app.presentation.moments.luck.AlmanacViewModel
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.flow.update

internal suspend fun loadAlmanacCoroutine(
    model: AlmanacViewModel,
    date: LocalDate
) {
    val dateKey = date.format(DateTimeFormatter.ISO_LOCAL_DATE)
    val result = model.almanacRepository.getAlmanac(dateKey)
    val state = model._uiState
    result.onSuccess { almanac ->
        model.almanacCache[date] = almanac
        // A reply for a date the user has since moved away from still fills the cache, but it
        // leaves the screen untouched.
        if (state.value.selectedDate == date) {
            state.update {
                it.copy(almanac = almanac, isLoading = false, error = null)
            }
        }
    }
    // Failures are shown only for the date that is still selected, with a fixed fallback message
    // when the throwable has no message.
    if (state.value.selectedDate == date) {
        result.onFailure { throwable ->
            state.update {
                it.copy(
                    almanac = null,
                    isLoading = false,
                    error = throwable.message ?: "暂无黄历"
                )
            }
        }
    }
}
