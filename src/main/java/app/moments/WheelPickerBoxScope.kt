/*
 * Lays out a wheel-style picker as a LazyColumn that fills the box and runs on the caller's list
 * state and fling behavior. Equal top and bottom padding lets the first and last rows reach the
 * vertical center. Each row is drawn through LazyItemsContent, which sends taps to onSelect and
 * marks the selected item.
 */
package app.moments

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

internal class WheelPickerBoxScope(
    val items: List<Any?>,
    val itemHeight: Dp,
    private val listState: androidx.compose.foundation.lazy.LazyListState,
    private val flingBehavior: androidx.compose.foundation.gestures.FlingBehavior,
    private val onSelect: (Any?) -> Unit,
    private val selectedItem: Any?,
    private val itemContent: @Composable (Any?, Boolean) -> Unit
) {
    @Composable
    fun BoxWithConstraintsScope.Content() {
        // With a 200dp box and 40dp rows, the padding is 80dp on each side. If a row is taller
        // than the box, the padding is clamped to zero.
        val verticalPadding = ((maxHeight - itemHeight) / 2).coerceAtLeast(0.dp)

        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState,
            contentPadding = PaddingValues(vertical = verticalPadding),
            horizontalAlignment = Alignment.CenterHorizontally,
            flingBehavior = flingBehavior,
            content = {
                items(items.size) { index ->
                    with(LazyItemsContent(items, itemHeight, selectedItem, onSelect, itemContent)) { ItemContent(index) }
                }
            }
        )
    }
}
