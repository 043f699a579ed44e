/*
 * Jumps the list to a fixed index without animation. The jump is skipped when there are no items
 * or a scroll is already in progress.
 */
package app.moments

import androidx.compose.foundation.lazy.LazyListState

class ScrollToIndexAction(
    private val items: List<EventItem>,
    private val listState: LazyListState,
    private val index: Int,
) {
    suspend fun scrollToIndex() {
        if (items.isNotEmpty() && !listState.isScrollInProgress) {
            listState.scrollToItem(index)
        }
    }
}
