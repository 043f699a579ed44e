/*
 * Immutable state for a paged daily-report list: loaded reports, loading and submit flags, whether
 * more pages exist, the page number starting at 1, optional date bounds and an error.
 */
package app.moments

import com.garvira.zone.app.domain.model.DailyReport

data class DailyReportUiState(
    val reports: List<DailyReport> = emptyList(),
    val isRefreshing: Boolean = false,
    val isLoading: Boolean = false,
    val isLoadingMore: Boolean = false,
    val isSubmitting: Boolean = false,
    val hasMore: Boolean = false,
    val page: Int = 1,
    val startDate: String? = null,
    val endDate: String? = null,
    val error: String? = null
)
