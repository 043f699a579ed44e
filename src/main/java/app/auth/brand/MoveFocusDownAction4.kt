/*
 * Callable that asks the given FocusManager to move focus downward to the next focusable element.
 */
package app.auth.brand

import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager

/** 焦点下移 */
class MoveFocusDownAction4(
    val focusManager: FocusManager,
) : () -> Unit {
    override operator fun invoke() {
        focusManager.moveFocus(FocusDirection.Down)
    }


}
