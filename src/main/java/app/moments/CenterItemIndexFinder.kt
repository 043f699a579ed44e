/*
 * Finds the list index whose visible item is closest to the center of the viewport. It rereads the
 * current layout of the LazyListState on each call and clamps the result to the bounds of the
 * items list.
 */
package app.moments

import androidx.compose.foundation.lazy.LazyListState

class CenterItemIndexFinder(
    private val items: List<*>,
    private val listState: LazyListState,
) : () -> Int {
    override fun invoke(): Int {
        if (items.isEmpty()) return 0

        val layoutInfo = listState.layoutInfo
        val index = if (layoutInfo.visibleItemsInfo.isEmpty()) {
            listState.firstVisibleItemIndex
        } else {
            // Viewport midpoint in pixels. With a start of 0 and an end of 800 this is 400, so an
            // item at offset 350 with size 100 (center 400) is chosen.
            val viewportCenter = (layoutInfo.viewportStartOffset + layoutInfo.viewportEndOffset) / 2
            val centerItem = layoutInfo.visibleItemsInfo.minByOrNull { item ->
                val itemCenter = item.offset + item.size / 2
                kotlin.math.abs(itemCenter - viewportCenter)
            }
            centerItem?.index ?: listState.firstVisibleItemIndex
        }

        return index.coerceIn(0, items.lastIndex)
    }
}
