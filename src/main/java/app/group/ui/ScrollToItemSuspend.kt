/*
 * Suspending wrapper that animates a LazyListState to one fixed item index.
 */
package app.group.ui

import androidx.compose.foundation.lazy.LazyListState

class ScrollToItemSuspend(
    private val listState: LazyListState,
    private val index: Int,
) {
    suspend operator fun invoke() {
        listState.animateScrollToItem(index)
    }
}
