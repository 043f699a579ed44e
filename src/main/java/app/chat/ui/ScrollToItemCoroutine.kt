/*
 * Animates the list to the given index, suspending until the scroll finishes.
 */
package app.chat.ui

import androidx.compose.foundation.lazy.LazyListState

private suspend fun scrollToItem(listState: LazyListState, index: Int) {
    listState.animateScrollToItem(index)
}
