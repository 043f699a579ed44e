/*
 * A drag callback that consumes each pointer change and writes one new Offset into the shared
 * state. It adds the drag delta and clamps x to 0..maxX and y to minY..maxY.
 */
package app.navigation2

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange

class BoundedDragUpdater(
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
        // coerceIn throws if maxX is negative or if minY is greater than maxY. For example, x 95
        // plus a drag of 10 with maxX 100 gives 100.
        offsetState.value =
            Offset(
                (getOffsetValue(offsetState).x + dragAmount.x).coerceIn(
                    0.0F,
                    maxX
                ),
                (offsetState.value.y + dragAmount.y).coerceIn(minY, maxY)
            )
    }
}
