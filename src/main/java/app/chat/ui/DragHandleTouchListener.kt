/*
 * Turns raw MotionEvents into press, drag and release callbacks. It writes the pressed flag into
 * pressedState and the press position into dragOffset, and both are state the caller also holds.
 */
package app.chat.ui

import android.view.MotionEvent
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

/**
 * Press-and-drag touch handler: records the press position, reports the vertical
 * drag distance and signals release or cancel.
 */
class DragHandleTouchListener(
    private val enabled: Boolean,
    private val onPress: () -> Unit,
    private val onDrag: (Float) -> Unit,
    private val onRelease: () -> Unit,
    private val pressedState: MutableState<Boolean>,
    private val dragOffset: MutableFloatState
) : (MotionEvent) -> Boolean {
    /** Returns true if the event was consumed. */
    override operator fun invoke(event: MotionEvent): Boolean {
        // When disabled, it updates no state and returns false, so the event is left unconsumed.
        if (!enabled) return false
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                pressedState.value = true
                // rawY is in screen coordinates, so the delta is not shifted when the dragged view
                // itself moves.
                dragOffset.floatValue = event.rawY
                onPress()
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                // The delta is measured from the press and not from the previous move. For
                // example, a press at 500 followed by a move to 460 gives -40.
                val delta = (event.rawY - dragOffset.floatValue)
                onDrag(delta)
                return true
            }
            MotionEvent.ACTION_UP -> {
                pressedState.value = false
                onRelease()
                return true
            }
            // A cancel is handled like a release, so the pressed flag never stays set.
            MotionEvent.ACTION_CANCEL -> {
                pressedState.value = false
                onRelease()
                return true
            }
        }
        // Any other action, such as a second pointer going down, is not consumed.
        return false
    }
}
