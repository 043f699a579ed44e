/*
 * Runs a message search for one conversation and mirrors its progress into the view model's state:
 * loading first, then either the results or an error.
 */
package app.chat.ui

import com.garvira.zone.app.presentation.chat.ChatHistoryViewModel
import kotlinx.coroutines.flow.update

/** 加载搜索结果 */
internal suspend fun loadSearchResults(viewModel: ChatHistoryViewModel, query: String, tab: ChatTab) {
    // 显示加载状态
    viewModel.mutableState.update { it.copy(isLoading = true, results = emptyList(), error = null) }
    // This requests at most 200 matches. A tab without a search type passes a null type, and on
    // failure the results stay empty from the reset above.
    viewModel.searchMessagesUseCase(
        conversationId = viewModel.conversationId,
        keyword = query,
        type = tab.searchType?.value,
        limit = 200
    ).fold(
        onSuccess = { results ->
            viewModel.mutableState.update { it.copy(results = results, isLoading = false, error = null) }
        },
        onFailure = { error ->
            viewModel.mutableState.update { it.copy(isLoading = false, error = error.message ?: "加载失败") }
        }
    )
}
