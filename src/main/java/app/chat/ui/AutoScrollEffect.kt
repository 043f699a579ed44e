/*
 * Scrolls the chat list to its last message when a scroll-to-bottom event is pending, messages
 * exist and no specific message is targeted.
 */
package app.chat.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import com.garvira.zone.app.domain.model.Message
import kotlinx.coroutines.delay

suspend fun AutoScrollEffect(
    scrollToMessageId: Long?,
    listState: LazyListState,
    uiState: State<ChatUiState>,
    messagesState: State<List<Message>>,
) {
    if (uiState.value.scrollToBottomEvent <= 0) return
    if (messagesState.value.isEmpty()) return
    if (scrollToMessageId != null) return

    scrollToLastItem(listState, messagesState.value)
    // Three scrolls 150 ms and 350 ms apart, each reading the current message list.
    delay(150)
    scrollToLastItem(listState, messagesState.value)
    delay(350)
    scrollToLastItem(listState, messagesState.value)
}
