/*
 * Draws one lazy-list cell as a full-width box of fixed height with its content centered. Tapping
 * the box reports the item, and the content lambda is told whether the item matches the selected
 * one.
 */
package app.moments

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

internal class LazyItemsContent(
    private val items: List<Any?>,
    private val itemHeight: Dp,
    private val selectedItem: Any?,
    private val onItemClick: (Any?) -> Unit,
    private val itemContent: @Composable (Any?, Boolean) -> Unit
) {
    @Composable
    fun LazyItemScope.ItemContent(index: Int) {
        // index must lie within items because no bounds check is made here.
        val item = items[index]
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(itemHeight)
                .clickable { onItemClick(item) },
            contentAlignment = Alignment.Center
        ) {
            // Selection is tested with equals, so every item equal to selectedItem is shown as
            // selected.
            itemContent(item, item == selectedItem)
        }
    }
}
