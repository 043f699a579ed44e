/*
 * Keyboard action callback that ignores its KeyboardActionScope and moves focus down through the
 * given FocusManager, for use as an IME action.
 */
package app.auth.brand

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager

class MoveFocusDownKeyboardAction(private val focusManager: FocusManager) :
    (KeyboardActionScope) -> Unit {
    override fun invoke(scope: KeyboardActionScope) {
        focusManager.moveFocus(FocusDirection.Down)
    }
}
