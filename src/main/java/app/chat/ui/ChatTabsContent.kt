/*
 * Draws the chat history screen: a scrollable tab row, then a search field shown only for one tab,
 * then the results list. All of it reads one ChatHistoryUiState and sends user actions to
 * ChatHistoryViewModel.
 */
package app.chat.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.garvira.zone.app.presentation.chat.ChatHistoryViewModel

@Composable
fun ChatTabsContent(viewModel: ChatHistoryViewModel, onSelect: (Long) -> Unit, state: State<ChatHistoryUiState>, paddingValues: PaddingValues) = Column(
    modifier = Modifier.padding(paddingValues).fillMaxSize(), verticalArrangement = Arrangement.Top
) {
    // selectedTabIndex is the enum ordinal, so the tab order follows the ChatTab declaration
    // order. A tap only calls selectTab; the highlight moves once the state changes.
    ScrollableTabRow(selectedTabIndex = state.value.selectedTab.ordinal, containerColor = Color.White, contentColor = brandPrimaryColor(), edgePadding = 16.dp, divider = {}, tabs = {
        ChatTab.values().forEach { tab ->
            Tab(selected = state.value.selectedTab == tab, onClick = { viewModel.selectTab(tab) }, text = { Text(text = tab.label) })
        }
    })
    // Typing updates the keyword, and submitting calls loadSelectedTab, the same action the list
    // uses for retry.
    if (state.value.selectedTab == ChatTab.CHAT) SearchArea(query = state.value.keyword, onQueryChange = viewModel::updateKeyword, onSearch = viewModel::loadSelectedTab)
    // weight(1f) gives the list all the height left after the tab row and the optional search
    // field.
    HistoryContent(state = state.value, onRetry = viewModel::loadSelectedTab, onJumpToMessage = onSelect, modifier = Modifier.weight(1f))
}
