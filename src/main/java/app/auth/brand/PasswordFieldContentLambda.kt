/*
 * Renders a password entry field tied to two shared states: typed text is written into valueState,
 * masking follows visibleState, and the Next IME action moves focus down.
 */
package app.auth.brand

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation

/** Composable content of a password input field whose visibility follows [visibleState]. */
class PasswordFieldContentLambda(
    private val focusManager: FocusManager,
    private val valueState: MutableState<String>,
    private val visibleState: MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
        PlainInputField(
            value = valueState.value,
            onValue = remember { { v: String -> valueState.value = v } },
            hintText = "8-20位字母或数字组合",
            keyboardType = KeyboardType.Password,
            imeAction = ImeAction.Next,
            visualTransformation = if (visibleState.value) VisualTransformation.None else PasswordVisualTransformation(),
            onNext = remember(focusManager) { MoveFocusDownAction(focusManager) }
        )
    }
}
