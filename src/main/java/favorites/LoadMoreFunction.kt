/*
 * Loads the next page of favorites, but only when no load is running and more pages remain, and
 * appends the results to the view model's UI state. Each state change goes through a
 * compare-and-set retry loop, so a write by another coroutine in between is retried rather than
 * overwritten. The flow sets the loading flag, then calls the use case. On success it appends the
 * items and advances the page; on failure it logs the error and clears the flag.
 */
package favorites

import androidx.lifecycle.viewModelScope
import logging.AppLogger
import com.garvira.zone.app.presentation.favorites.FavoritesViewModel
import kotlinx.coroutines.launch

class LoadMoreFunction(private val viewModel: FavoritesViewModel) : () -> Unit {
    override fun invoke() {
        val stateFlow = viewModel.mutableUiState
        if (!stateFlow.value.isLoadingMore && stateFlow.value.hasMore) {
            // The page is computed before the coroutine is launched. For example, page 2 at call
            // time requests page 3.
            val nextPage = stateFlow.value.page + 1
            viewModel.viewModelScope.launch {
                while (true) {
                    val current = stateFlow.value
                    if (stateFlow.compareAndSet(current, current.copy(isLoadingMore = true))) break
                }
                val result = viewModel.getFavoritesUseCase(nextPage)
                if (result.isSuccess) {
                    val newItems = result.getOrThrow()
                    while (true) {
                        val current = stateFlow.value
                        // A full page means more items may follow
                        val updated = current.copy(
                            favorites = current.favorites + newItems,
                            isLoadingMore = false,
                            hasMore = newItems.size >= 20,
                            page = nextPage
                        )
                        if (stateFlow.compareAndSet(current, updated)) break
                    }
                }
                // On failure, page and hasMore stay as they were, so a later call requests the
                // same page again.
                val exception = result.exceptionOrNull()
                if (exception != null) {
                    AppLogger.e(exception, "[FavVM] Failed to load more favorites")
                    while (true) {
                        val current = stateFlow.value
                        if (stateFlow.compareAndSet(current, current.copy(isLoadingMore = false))) break
                    }
                }
            }
        }
    }
}
