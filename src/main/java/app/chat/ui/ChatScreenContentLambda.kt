package app.chat.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.ui.compose.ScreenEffectLambda
import chat.components.SearchResultList
import com.garvira.zone.app.presentation.chat.ChatViewModel
import kotlinx.coroutines.CoroutineScope

internal class ChatScreenContentLambda(
    private val viewModel: ChatViewModel,
    private val groupState: CoroutineScope,
    private val listState: LazyListState,
    private val state: State<ChatUiState>
) {
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        // Reading the delegated state here subscribes this composable, so it recomposes whenever
        // the UI state changes.
        val uiState by state
        // 显示搜索结果列表
        val searchResults = uiState.searchResults
        val searchKeyword = uiState.searchKeyword
        val isSearching = uiState.isSearching
        // Local copies make the remember keys and the lambda capture these values rather than
        // this.
        val groupState = this.groupState
        val viewModel = this.viewModel
        val listState = this.listState
        SearchResultList(
            searchResults = searchResults,
            searchKeyword = searchKeyword,
            isSearching = isSearching,
            onMessageClick = remember(viewModel, groupState, listState) {
                ScreenEffectLambda(
                    viewModel,
                    groupState,
                    listState,
                    kind = 4
                )
            },
            modifier = Modifier.padding(paddingValues)
        )
    }
}
