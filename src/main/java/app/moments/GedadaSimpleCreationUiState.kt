/*
 * Immutable screen state for the moments of one selected date. A new state starts with no moments,
 * no loading, no error and hasMore set to true.
 */
package app.moments

import com.garvira.zone.app.domain.model.Moment
import java.time.LocalDate

data class GedadaSimpleCreationUiState(
    val selectedDate: LocalDate,
    val moments: List<Moment> = emptyList(),
    val isLoading: Boolean = false,
    val isLoadingMore: Boolean = false,
    val hasMore: Boolean = true,
    val error: String? = null
)
