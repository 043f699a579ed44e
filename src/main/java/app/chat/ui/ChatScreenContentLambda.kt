package app.chat.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import chat.components.SearchResultList
import com.garvira.zone.app.presentation.chat.ChatViewModel
import com.garvira.zone.app.domain.model.Message
import kotlinx.coroutines.CoroutineScope

/** The search-mode body of the chat screen: the results; a tap leaves search at that message. */
@Composable
fun ChatSearchResults(
    padding: PaddingValues,
    viewModel: ChatViewModel,
    scope: CoroutineScope,
    listState: LazyListState,
    uiState: ChatUiState,
) {
    val paddingValues = padding
    run {
        // 显示搜索结果列表
        val searchResults = uiState.searchResults
        val searchKeyword = uiState.searchKeyword
        val isSearching = uiState.isSearching
        // Local copies make the remember keys and the lambda capture these values rather than
        // this.
        val groupState = scope
        SearchResultList(
            searchResults = searchResults,
            searchKeyword = searchKeyword,
            isSearching = isSearching,
            onMessageClick = remember(viewModel, groupState, listState) {
                // Search ends and the list goes to the message (loaded around it when it is not
                // in the list yet); ChatScreen scrolls to the jump target.
                { message: Message -> viewModel.closeSearch(); viewModel.jumpToMessage(message.id) }
            },
            modifier = Modifier.padding(paddingValues)
        )
    }
}

