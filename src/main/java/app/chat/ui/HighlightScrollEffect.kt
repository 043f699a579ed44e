package app.chat.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import com.garvira.zone.app.presentation.chat.ChatViewModel
import kotlinx.coroutines.delay

/**
 * 滚动到 jumpToIndex 指定的消息，3 秒后调用 scrollToBottom；索引为负时直接调用 scrollToBottom。
 */
internal suspend fun HighlightScrollEffect(highlightState: State<ChatUiState>, viewModel: ChatViewModel, listState: LazyListState) {
    val jumpToIndex = highlightState.value.jumpToIndex
    // Null means no jump is pending, so nothing scrolls.
    if (jumpToIndex == null) return

    if (jumpToIndex < 0) {
        // Negative index: no item to jump to
        viewModel.scrollToBottom()
    } else {
        // Animate to the target message
        listState.animateScrollToItem(jumpToIndex)

        // animateScrollToItem suspends until the scroll ends, so the target stays in view for
        // three seconds before returning to the bottom.
        delay(3000)
        viewModel.scrollToBottom()
    }
}
