/*
 * Gives a keyboard action that ignores its scope and asks the supplied FocusManager to move focus
 * in the Down direction.
 */
package app.auth.brand

/** 键盘动作：焦点下移 */
class MoveFocusDownAction3(
    private val focusManager: androidx.compose.ui.focus.FocusManager,
) : (androidx.compose.foundation.text.KeyboardActionScope) -> Unit {
    override fun invoke(scope: androidx.compose.foundation.text.KeyboardActionScope) {
        focusManager.moveFocus(androidx.compose.ui.focus.FocusDirection.Down)
    }
}
