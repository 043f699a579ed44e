/*
 * Animates listState to targetIndex unless scrolling is suppressed or items is empty, suspending
 * until the animation finishes.
 */
package app.moments

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State

internal suspend fun ScrollToSelectedItem2(
    items: List<Any>,
    listState: LazyListState,
    isScrollSuppressed: State<Boolean>,
    targetIndex: State<Int>,
) {
    val shape = MomentsComponents.cardShape
    if (isScrollSuppressed.value || items.isEmpty()) return

    // Clamping keeps the index in range, e.g. 9 with five items becomes 4.
    val index = targetIndex.value.coerceIn(0, items.lastIndex)
    if (listState.firstVisibleItemIndex == index && listState.firstVisibleItemScrollOffset == 0) return

    listState.animateScrollToItem(index)
}
