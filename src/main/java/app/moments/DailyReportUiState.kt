package app.moments

/**
 * Screen state for the daily report list, including paging and date range.
 */
data class DailyReportUiState(
    val reports: List<DailyReport>,
    val isRefreshing: Boolean,
    val isLoading: Boolean,
    val isLoadingMore: Boolean,
    val isSubmitting: Boolean,
    val hasMore: Boolean,
    val page: Int,
    val startDate: String?,
    val endDate: String?,
    val error: String?
)
