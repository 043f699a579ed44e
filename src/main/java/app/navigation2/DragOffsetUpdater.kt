/*
 * A drag callback that consumes each pointer change and writes one new Offset into the shared
 * state. It adds the drag delta and clamps x to minX..maxX and y to minY..maxY.
 */
package app.navigation2

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange

class DragOffsetUpdater(
    val minX: Float,
    val maxX: Float,
    val minY: Float,
    val maxY: Float,
    val offsetState: MutableState<Offset>,
) : Function2<PointerInputChange, Offset, Unit> {
    override fun invoke(
        change: PointerInputChange,
        dragAmount: Offset
    ) {
        change.consume()
        // coerceIn throws if minX is greater than maxX or if minY is greater than maxY.
        offsetState.value =
            Offset(
                (getOffset(offsetState).x + dragAmount.x).coerceIn(minX, maxX),
                (offsetState.value.y + dragAmount.y).coerceIn(minY, maxY)
            )
    }
}
