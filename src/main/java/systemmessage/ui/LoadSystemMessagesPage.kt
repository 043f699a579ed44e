/*
 * Loads one page of system messages, 20 at a time, into the view model's UI state. A refresh
 * replaces the list and a load-more appends to it. The loading flags are set and any error is
 * cleared before the repository call. On success, the page index, messages, total and hasMore are
 * stored. On failure, the flags are cleared and an error text is set.
 */
package systemmessage.ui

import com.jiexinmishi.securechat.R
import com.garvira.zone.app.presentation.systemmessage.SystemMessageViewModel
import com.garvira.zone.app.data.remote.dto.response.ApiException
import kotlinx.coroutines.flow.update
import logging.AppLogger

internal class LoadSystemMessagesPage(
    private val viewModel: SystemMessageViewModel,
    private val pageIndex: Int,
    private val refresh: Boolean,
) {
    suspend operator fun invoke() {
        // This is read before the update. On refresh, an empty list gets the full loading state,
        // while a non-empty one gets the refreshing state over the existing items.
        val hadNoMessages = viewModel.uiState.value.messages.isEmpty()
        viewModel.uiState.update { state ->
            if (refresh) {
                state.copy(
                    isLoading = hadNoMessages,
                    isRefreshing = !hadNoMessages,
                    error = null,
                )
            } else {
                state.copy(
                    isLoadingMore = true,
                    error = null,
                )
            }
        }
        viewModel.repository.getSystemMessages(pageNo = pageIndex, pageSize = 20)
            .onSuccess { page ->
                val messages = if (refresh) {
                    page.messages
                } else {
                    // The page is appended to the list as it stands when the request returns, not
                    // as it stood when the load began.
                    viewModel.uiState.value.messages + page.messages
                }
                // currentPage advances only on success, so a failed load leaves it at the last
                // loaded page.
                viewModel.currentPage = pageIndex
                viewModel.uiState.update { state ->
                    state.copy(
                        messages = messages,
                        total = page.total,
                        isLoading = false,
                        isLoadingMore = false,
                        isRefreshing = false,
                        // A full page means more may follow, unless the known total is already reached.
                        hasMore = page.messages.size >= 20 && (page.total <= 0 || messages.size < page.total),
                        error = null,
                    )
                }
            }
            .onFailure { error ->
                AppLogger.e(error, "[SystemMessageVM] Failed to load system messages")
                // The error text comes from the ApiException user message first, then the
                // throwable's message, then the string resource.
                viewModel.uiState.update { state ->
                    state.copy(
                        isLoading = false,
                        isLoadingMore = false,
                        isRefreshing = false,
                        error = (error as? ApiException)?.userMessage
                            ?: error.message
                            ?: viewModel.context.getString(R.string.official_notice_load_failed),
                    )
                }
            }
    }
}
