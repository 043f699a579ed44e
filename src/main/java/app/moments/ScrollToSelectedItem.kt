/*
 * Animates the list to put the clamped target index at the top, skipping when a scroll is running,
 * the list is empty, or it already sits there.
 */
package app.moments

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State

private suspend fun ScrollToSelectedItem(
    items: List<*>,
    listState: LazyListState,
    isScrollInProgress: State<Boolean>,
    targetIndex: State<Int>
) {
    if (isScrollInProgress.value) return
    if (items.isEmpty()) return
    val safeIndex = targetIndex.value.coerceIn(0, items.lastIndex)
    if (listState.firstVisibleItemIndex != safeIndex || listState.firstVisibleItemScrollOffset != 0) {
        listState.animateScrollToItem(safeIndex)
    }
}
