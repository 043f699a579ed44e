/*
 * Lays out items in a full-size LazyColumn using the caller's list state and fling behaviour,
 * padded so that the end rows can sit at the vertical centre.
 */
package app.almanac

import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class WheelColumnLambda(
    private val listState: LazyListState,
    private val flingBehavior: FlingBehavior,
    private val items: List<Int?>,
    private val contentType: Int,
    private val onSelect: (Int) -> Unit
) : @Composable BoxWithConstraintsScope.() -> Unit {
    @Composable
    override fun invoke(scope: BoxWithConstraintsScope) {
        // The padding below and LazyColumnItems both use this row height, so the two must stay in
        // step.
        val itemHeight = 44.dp
        // Vertical padding that lets the first and last items reach the middle of the column.
        val verticalPadding = ((scope.maxHeight - itemHeight) / 2).coerceAtLeast(0.dp)
        // With a maxHeight of 220.dp the padding is (220 − 44) / 2 = 88.dp on each side, and a box
        // shorter than 44.dp gets 0.dp instead of negative padding.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState,
            contentPadding = PaddingValues(vertical = verticalPadding),
            horizontalAlignment = Alignment.CenterHorizontally,
            flingBehavior = flingBehavior
        ) { LazyColumnItems(items, contentType, itemHeight, onSelect) }
    }
}
