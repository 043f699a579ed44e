/*
 * Adapts a list into a lazy grid: invoking it with a LazyGridScope adds one cell per element, and
 * each cell passes its element to itemContent.
 */
package app.chat.ui

import androidx.compose.foundation.lazy.grid.LazyGridScope

class LazyGridItemsBuilder(
    private val items: List<Any?>,
    private val itemContent: (Any?) -> Unit
) : (LazyGridScope) -> Unit {
    override fun invoke(lazyGridScope: LazyGridScope) {
        lazyGridScope.items(items.size) { index ->
            LazyItemContent(items, index, itemContent)
        }
    }

    private fun LazyItemContent(items: List<*>, index: Int, itemContent: (Any?) -> Unit) {
        itemContent(items[index])
    }
}
