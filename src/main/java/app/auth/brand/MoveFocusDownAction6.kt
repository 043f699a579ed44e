/*
 * Keyboard action callback that moves focus to the component below, so the IME action advances to
 * the next input.
 */
package app.auth.brand

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager

class MoveFocusDownAction6(
    val focusManager: FocusManager
) : (KeyboardActionScope) -> Unit {
    override operator fun invoke(keyboardActionScope: KeyboardActionScope) {
        focusManager.moveFocus(focusDirection = FocusDirection.Down)
    }
}
