/*
 * Keyboard action callback that captures a form's focus manager, password and loading states,
 * enabled flag and two callbacks, then hands all of them to submitLogin when the IME action fires.
 */
package app.auth.brand

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager

class OnKeyboardDoneAction(
    val focusManager: FocusManager,
    val enabled: Boolean,
    val onDone: (String, String) -> Unit,
    val onSubmit: () -> Unit,
    val passwordState: MutableState<String>,
    val loadingState: MutableState<Boolean>
) : (KeyboardActionScope) -> Unit {
    override operator fun invoke(keyboardActionScope: KeyboardActionScope) {
        // The scope argument is not forwarded, so submitLogin sees only the captured values, read
        // from the MutableStates at the moment of the key press.
        submitLogin(
            focusManager = focusManager,
            passwordState = passwordState,
            loadingState = loadingState,
            enabled = enabled,
            onSubmit = onSubmit,
            onDone = onDone
        )
    }
}
