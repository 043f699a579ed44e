/*
 * Jumps the list to the stored index without animation, but skips the jump when there are no items
 * or a scroll is already in progress.
 */
package app.moments

import androidx.compose.foundation.lazy.LazyListState

internal class ScrollToItemAction(
    private val items: List<*>,
    private val listState: LazyListState,
    private val index: Int
) {
    suspend operator fun invoke() {
        if (items.isNotEmpty() && !this.listState.isScrollInProgress) {
            this.listState.scrollToItem(this.index)
        }
    }
}
