/*
 * Pointer-input handler that builds one PreviewZoomGestures from the start coordinates and the
 * offset and visibility states. awaitEachGesture then runs it once for each gesture.
 */
package chat.components

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * 指针手势处理的 Lambda 实现。
 * 封装 awaitEachGesture 调用。
 */
class SwipeGestureLambda(
    private val startX: Float,
    private val startY: Float,
    private val offsetState: MutableState<Float>,
    private val visibleState: MutableState<Boolean>
) : suspend (PointerInputScope) -> Unit {

    override suspend fun invoke(pointerScope: PointerInputScope) {
        // awaitEachGesture keeps looping until the pointer-input coroutine is cancelled, so this
        // call does not return while the handler is active.
        pointerScope.awaitEachGesture(
            PreviewZoomGestures(startX, startY, offsetState, visibleState)
        )
    }
}
