/*
 * Jumps a lazy list to an index without animation, skipping empty lists and scrolls already under
 * way.
 */
package app.almanac

import androidx.compose.foundation.lazy.LazyListState

suspend fun scrollToSelectedItem(items: List<AlmanacItem>, listState: LazyListState, index: Int) {
    if (items.isNotEmpty() && !listState.isScrollInProgress) {
        listState.scrollToItem(index)
    }
}
