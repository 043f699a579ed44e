/*
 * Moves keyboard focus one step down through the given focus manager each time it is invoked.
 */
package app.auth.brand

import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager

class MoveFocusDownAction2(
    val focusManager: FocusManager,
) : () -> Unit {
    override fun invoke() {
        focusManager.moveFocus(FocusDirection.Down)
    }
}
