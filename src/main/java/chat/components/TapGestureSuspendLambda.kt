/*
 * Pointer-input block that suspends in detectTapGestures on the given scope and hands double taps
 * to a DoubleTapHandler built from both floats and both states.
 */
package chat.components

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

class TapGestureSuspendLambda(
    val primaryValue: Float,
    val secondaryValue: Float,
    val flagState: MutableState<Boolean>,
    val offsetState: MutableState<Offset>
) {
    suspend operator fun invoke(scope: PointerInputScope) {
        scope.detectTapGestures(
            onDoubleTap = DoubleTapHandler(primaryValue, secondaryValue, flagState, offsetState)
        )
    }
}
