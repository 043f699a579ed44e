/*
 * Places a popup to the left of its anchor, offsetPx pixels away and vertically centered on it,
 * then clamps both coordinates so the popup stays inside the window; layoutDirection is not
 * consulted.
 */
package app.moments

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.PopupPositionProvider
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceIn

class OffsetPopupPositionProvider(
    val offsetPx: Int,
) : PopupPositionProvider {
    override fun calculatePosition(
        anchorBounds: IntRect,
        windowSize: IntSize,
        layoutDirection: LayoutDirection,
        popupContentSize: IntSize,
    ): IntOffset {
        // coerceAtLeast(0) keeps the upper bound from falling below zero when the popup is wider
        // than the window, which would make coerceIn throw.
        val maxX = (windowSize.width - popupContentSize.width).coerceAtLeast(minimumValue = 0)
        // Example: anchor left 300, popup width 200 and offset 16 give x 84; anchor top 100,
        // bottom 160 and popup height 40 give y = 100 + (60 - 40) / 2 = 110.
        return IntOffset(
            x = (anchorBounds.left - popupContentSize.width - this.offsetPx).coerceIn(minimumValue = 0, maximumValue = maxX),
            y = ((anchorBounds.top + ((anchorBounds.bottom - anchorBounds.top) - popupContentSize.height) / 2).coerceIn(
                0,
                (windowSize.height - popupContentSize.height).coerceAtLeast(0)
            )),
        )
    }
}
