/*
 * Chooses which moment header composable to render from a variant, passing the same painter and
 * list state to either.
 */
package app.moments.friends

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter

class PainterListContent(
    private val painter: Painter,
    private val listState: LazyListState,
    private val variant: Int
) {
    @Composable
    fun Content() {
        // Variants 0 and 1 draw the background; 2 and any other value draw the scroll header.
        when (variant) {
            0 -> MomentHeaderBackground(painter = painter, listState = listState)
            1 -> MomentHeaderBackground(painter = painter, listState = listState)
            2 -> MomentScrollHeader(painter = painter, listState = listState)
            else -> MomentScrollHeader(painter = painter, listState = listState)
        }
    }
}
