/*
 * Scrolls a lazy list to targetIndex, snapping straight there or animating depending on how far
 * the target lies from the first visible item.
 */
package friends.ui

import androidx.compose.foundation.lazy.LazyListState
import kotlin.math.abs

class ScrollToItemAction(
    val listState: LazyListState,
    val targetIndex: Int
) {
    suspend fun invoke() {
        // Far jumps skip the animation
        if (abs(listState.firstVisibleItemIndex - targetIndex) > 24) {
            // First visible item 10 with target 40 gives a distance of 30, which is over 24, so it
            // snaps; target 30 gives 20, which animates.
            listState.scrollToItem(targetIndex)
        } else {
            listState.animateScrollToItem(targetIndex)
        }
    }
}
