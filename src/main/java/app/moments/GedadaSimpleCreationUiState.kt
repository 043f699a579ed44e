package app.moments

import java.time.LocalDate

/**
 * Moments for selectedDate with paging flags. error is null when there is nothing to show.
 */
data class GedadaSimpleCreationUiState(
    val selectedDate: LocalDate,
    val moments: List<FriendMomentPost>,
    val isLoading: Boolean,
    val isLoadingMore: Boolean,
    val hasMore: Boolean,
    val error: String?
)
