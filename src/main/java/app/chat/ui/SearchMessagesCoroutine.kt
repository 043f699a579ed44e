/*
 * Runs one message search for a conversation and writes its progress into the view model's UI
 * state. Success stores the results, and failure stores an error message built from the
 * exception's message. Both outcomes clear isSearching.
 */
package app.chat.ui

import com.garvira.zone.app.data.remote.dto.SearchMsgType
import com.garvira.zone.app.presentation.chat.ChatViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import logging.AppLogger

class SearchMessagesCoroutine(
    val viewModel: ChatViewModel,
    val chatId: Long,
    val query: String,
    val type: SearchMsgType
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Clearing the old results before the call means stale hits are never shown while a search
        // runs.
        viewModel._uiState.update { state -> state.copy(searchResults = emptyList(), isSearching = true) }
        // An empty query is sent as a null keyword and ALL as a null type, while other types send
        // their value; the limit is 50.
        viewModel
            .searchMessagesUseCase(conversationId = chatId, keyword = query.takeIf { it.isNotEmpty() }, type = if (type == SearchMsgType.ALL) null else type.value, limit = 50)
            .onSuccess { results ->
                AppLogger.i("[ChatVM] Search found ${results.size} results")
                viewModel._uiState.update { state -> state.copy(isSearching = false, searchResults = results) }
            }
            .onFailure { error ->
                AppLogger.e(error, "[ChatVM] Search failed")
                viewModel._uiState.update { state -> state.copy(errorMessage = "搜索失败: ${error.message}", isSearching = false) }
            }
    }
}
