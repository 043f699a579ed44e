/*
 * Reads one fact from a LazyListState, chosen by mode: at the very top, first visible index, last
 * visible index or -1, near the end, or scrolling.
 */
package app.chat.ui

import androidx.compose.foundation.lazy.LazyListState

class ScrollStateProbe(private val listState: LazyListState, private val mode: Int) : () -> Any? {
    override fun invoke(): Any? = when (mode) {
        0, 8, 9 -> listState.firstVisibleItemIndex == 0 && listState.firstVisibleItemScrollOffset == 0
        1 -> listState.firstVisibleItemIndex
        2 -> listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
        3, 4, 6 -> {
            val info = listState.layoutInfo
            val last = info.visibleItemsInfo.lastOrNull()
            // With 20 items this is true once the last visible index reaches 17; an empty list
            // gives false.
            info.totalItemsCount > 0 && (last?.index ?: 0) >= (info.totalItemsCount - 3)
        }
        else -> listState.isScrollInProgress
    }
}
