/*
 * Loads one page of daily reports into the view model's daily-report state flow. It sets loading
 * flags, reads the optional date filter from that same state and requests pages of 20. On success
 * it replaces or appends the items and recomputes hasMore; on failure it clears the flags and
 * records an error.
 */
package app.moments

import com.garvira.zone.app.presentation.moments.WorkBenchViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import logging.AppLogger

class LoadDailyReportsCoroutine(
    private val receiver: WorkBenchViewModel,
    private val pageNumber: Int,
    private val refresh: Boolean
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val dailyReportsState = receiver._dailyReportsState
        val empty = dailyReportsState.value.reports.isEmpty()
        dailyReportsState.update { current ->
            if (refresh) {
                // Full-screen loading only when nothing is shown yet
                current.copy(isRefreshing = !empty, isLoading = empty, error = null)
            } else {
                current.copy(isLoadingMore = true, error = null)
            }
        }
        // Blank date strings are sent as null, so an empty filter means no bound on that side.
        val startDate = dailyReportsState.value.startDate?.takeIf { it.isNotBlank() }
        val endDate = dailyReportsState.value.endDate?.takeIf { it.isNotBlank() }
        receiver.getDailyReportsUseCase(startDate, endDate, pageNumber, 20)
            .onSuccess { page ->
                dailyReportsState.update { current ->
                    // A refresh replaces the list, otherwise the new page is appended
                    val reports = if (refresh) page.items else current.reports + page.items
                    // hasMore compares the loaded count with the total: 40 of 45 gives true, and
                    // 45 of 45 gives false.
                    current.copy(
                        reports = reports,
                        isRefreshing = false,
                        isLoading = false,
                        isLoadingMore = false,
                        hasMore = reports.size < page.total,
                        page = page.page,
                        error = null
                    )
                }
            }
            .onFailure { error ->
                AppLogger.e(error, "[WorkBenchVM] Load daily reports failed")
                // The existing reports are kept, so only the flags and the error change; a fixed
                // fallback text is used when the exception has no message.
                dailyReportsState.update { current ->
                    current.copy(
                        isRefreshing = false,
                        isLoading = false,
                        isLoadingMore = false,
                        error = error.message ?: "\u52a0\u8f7d\u65e5\u62a5\u5931\u8d25"
                    )
                }
            }
    }
}
