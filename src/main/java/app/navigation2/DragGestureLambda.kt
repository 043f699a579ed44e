/*
 * Detects drags in a pointer-input scope and hands each drag event to a BoundedDragUpdater that
 * shares the caller's offset state.
 */
package app.navigation2

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

internal class DragGestureLambda(
    private val startX: Float,
    private val minY: Float,
    private val touchSlop: Float,
    private val offsetState: MutableState<Float>,
) {
    suspend fun PointerInputScope.invoke() {
        // Only onDrag is given, so the start, end and cancel callbacks keep the library defaults.
        detectDragGestures(
            onDrag = BoundedDragUpdater(
                startX = startX,
                minY = minY,
                touchSlop = touchSlop,
                offsetState = offsetState,
            ),
        )
    }
}
