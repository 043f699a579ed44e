/*
 * Animates a lazy list to bring a target item to the top, unless scrolling is suppressed or the
 * list is empty.
 */
package app.almanac

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State

suspend fun scrollToSelectedDate(
    items: List<AlmanacItem>,
    listState: LazyListState,
    suppressScroll: State<Boolean>,
    targetIndex: State<Int>,
) {
    if (!suppressScroll.value && items.isNotEmpty()) {
        // Out-of-range targets are clamped, e.g. index 7 with five items scrolls to index 4.
        val index = targetIndex.value.coerceIn(0, items.lastIndex)
        if (listState.firstVisibleItemIndex != index || listState.firstVisibleItemScrollOffset != 0) {
            listState.animateScrollToItem(index)
        }
    }
}
