/*
 * Starts loading the next page of daily reports when a boolean state turns true and the current
 * list can take another page.
 */
package app.moments

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import com.garvira.zone.app.presentation.moments.WorkBenchViewModel

object CheckSubmitStateEffect {
    @Composable
    operator fun invoke(
        viewModel: WorkBenchViewModel,
        currentMonthOffset: State<Boolean>,
        uiState: State<DailyReportUiState>
    ) {
        val defaultUserName = app.moments.defaultUserName
        // Restarts whenever currentMonthOffset changes, and loads nothing while any load or
        // refresh is running, when hasMore is false or while reports is still empty.
        LaunchedEffect(currentMonthOffset.value) {
            if (currentMonthOffset.value && uiState.value.hasMore && !uiState.value.isLoading && !uiState.value.isRefreshing && !uiState.value.isLoadingMore && uiState.value.reports.isNotEmpty()) {
                viewModel.loadDailyReports(loadMore = true)
            }
        }
    }
}
