/*
 * Pointer-input block that watches for drag gestures. It hands each drag to DragOffsetUpdater
 * together with the min and max bounds and the offset state.
 */
package app.navigation2

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

class DragGestureHandler(
    private val minX: Float,
    private val minY: Float,
    private val maxX: Float,
    private val maxY: Float,
    private val offsetState: MutableState<Offset>
) : suspend (PointerInputScope) -> Unit {
    override suspend fun invoke(pointerScope: PointerInputScope) {
        // detectDragGestures suspends while the pointer input scope is active, so this call does
        // not return while drags are being watched.
        pointerScope.detectDragGestures(
            onDrag = DragOffsetUpdater(minX, minY, maxX, maxY, offsetState)
        )
    }
}
