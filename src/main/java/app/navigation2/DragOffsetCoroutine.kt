/*
 * Adjusts a shared offset state only after a measured size exists: the first run seeds the offset,
 * and later runs clamp it into the stored X and Y bounds.
 */
package app.navigation2

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize
import coroutines.LaunchScope

/**
 * Once a size is known, places the offset the first time and afterwards keeps it within bounds.
 */
class DragOffsetCoroutine(
    val anchorX: Float,
    val minY: Float,
    val dragDelta: Float,
    val maxY: Float,
    val minX: Float,
    val sizeState: MutableState<IntSize>,
    val initializedState: MutableState<Boolean>,
    val offsetState: MutableState<Offset>
) : suspend (LaunchScope) -> Unit {
    override suspend fun invoke(scope: LaunchScope) {
        // IntSize.Zero means no size yet, so nothing changes and the initialized flag stays false
        // until a later run.
        if (sizeState.value == IntSize.Zero) return
        if (!initializedState.value) {
            // Example: minY 10, dragDelta 50 and maxY 40 give y 40, and x is anchorX.
            offsetState.value = Offset(anchorX, (minY + dragDelta).coerceAtMost(maxY))
            initializedState.value = true
        } else {
            val currentOffset = offsetState.value
            // coerceIn throws if minX exceeds anchorX or minY exceeds maxY.
            offsetState.value = Offset(
                currentOffset.x.coerceIn(minX, anchorX),
                currentOffset.y.coerceIn(minY, maxY)
            )
        }
    }
}
