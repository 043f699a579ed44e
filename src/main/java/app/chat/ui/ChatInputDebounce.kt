/*
 * On the chat tab, any non-blank keyword waits 300 ms and then runs the history search. A blank
 * keyword clears the search. Other tabs do nothing.
 */
package app.chat.ui

import androidx.compose.runtime.State
import kotlinx.coroutines.delay
import com.garvira.zone.app.presentation.chat.ChatHistoryViewModel

class ChatInputDebounce(private val viewModel: ChatHistoryViewModel, private val uiState: State<ChatHistoryUiState>) {
    suspend operator fun invoke() {
        if (uiState.value.selectedTab == ChatTab.CHAT) {
            if (uiState.value.keyword.trim().length >= 1) {
                // Debounce typing before running the search
                delay(300)
                viewModel.search()
            } else {
                viewModel.clearSearch()
            }
        }
    }
}
