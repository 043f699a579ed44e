/*
 * Places a draggable element once its size is measured and then keeps its Offset within
 * 0..boundsWidth horizontally and minY..maxY vertically. The first run sets a starting position
 * and flags initializedState; every later run only clamps the current offset.
 */
package app.navigation2

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope

class DragOffsetLambda(
    val boundsWidth: Float,
    val offsetPadding: Float,
    val minY: Float,
    val maxY: Float,
    val sizeState: MutableState<IntSize>,
    val initializedState: MutableState<Boolean>,
    val offsetState: MutableState<Offset>,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {

    override fun create(value: Any?, completion: Continuation<*>?): Continuation<*> {
        return DragOffsetLambda(boundsWidth, offsetPadding, minY, maxY, sizeState, initializedState, offsetState, completion as Continuation<Any?>?)
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p1 as CoroutineScope, p2 as Continuation<*>) as DragOffsetLambda).invokeSuspend(Unit)
    }

    override fun invokeSuspend(value: Any?): Any? {
        COROUTINE_SUSPENDED
        // Nothing happens while sizeState is still zero, and initializedState stays false until a
        // real size arrives.
        if (sizeState.value == IntSize.Zero) return Unit
        // Example: boundsWidth 300, offsetPadding 16, minY 40 and maxY 500 give a start of (284,
        // 56); if the padding exceeded the width, x would become 0, and y never goes past maxY.
        if (!initializedState.value) {
            // 初始位置：右侧上方（留出 offsetPadding 边距）
            offsetState.value = Offset(
                x = (boundsWidth - offsetPadding).coerceAtLeast(0f),
                y = (minY + offsetPadding).coerceAtMost(maxY)
            )
            initializedState.value = true
        } else {
            // 已初始化时，将偏移夹紧在可视范围内
            offsetState.value = Offset(
                offsetState.currentOffset().x.coerceIn(0f, boundsWidth),
                offsetState.value.y.coerceIn(minY, maxY)
            )
        }
        return Unit
    }
}
