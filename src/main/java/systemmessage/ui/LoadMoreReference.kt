/*
 * Builds a callback that loads the next page of system messages in the view model's scope, only
 * when nothing is loading or refreshing and more pages remain.
 */
package systemmessage.ui

import androidx.lifecycle.viewModelScope
import com.garvira.zone.app.presentation.systemmessage.SystemMessageViewModel
import kotlinx.coroutines.launch

internal fun LoadMoreReference(
    viewModel: SystemMessageViewModel
): () -> Unit = {
    val state = viewModel.uiState.value
    if (!state.isLoading && !state.isRefreshing && !state.isLoadingMore && state.hasMore) {
        // The state and page are read each time the callback runs, so a currentPage of 2 requests
        // page 3.
        val nextPage = viewModel.currentPage + 1
        viewModel.viewModelScope.launch {
            LoadSystemMessagesPage(
                viewModel = viewModel,
                pageIndex = nextPage,
                refresh = false
            )()
        }
    }
}
