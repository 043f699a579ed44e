/*
 * Renders the numeric verification-code input backed by valueState, writing each edit straight
 * back into that state.
 */
package app.auth.brand

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType

class VerificationCodeFieldContent(
    private val focusManager: FocusManager,
    private val valueState: MutableState<String>
) : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
        // The keyboard shows a Next action, and onNext gets a MoveFocusDownAction built from the
        // captured focusManager. A new instance is created on each recomposition.
        PlainInputField(
            value = valueState.value,
            hintText = "请输入验证码",
            onValue = { valueState.value = it },
            keyboardType = KeyboardType.Number,
            imeAction = ImeAction.Next,
            onNext = MoveFocusDownAction(focusManager = focusManager)
        )
    }
}
