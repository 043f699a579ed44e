/*
 * Immutable screen state holding the selected date, its almanac, loading flag and error message.
 */
package app.almanac

import com.garvira.zone.app.domain.model.Almanac
import java.time.LocalDate

data class AlmanacUiState(
    val selectedDate: LocalDate? = null,
    val almanac: Almanac? = null,
    val isLoading: Boolean = false,
    val error: String? = null
)
