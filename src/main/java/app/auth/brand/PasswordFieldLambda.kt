package app.auth.brand

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.runtime.remember

class PasswordFieldLambda(
    val focusManager: FocusManager,
    val enabled: Boolean,
    val onSubmit: (String, String, String, String) -> Unit,
    val textState: MutableState<String>,
    val confirmState: MutableState<String>,
    val codeState: MutableState<String>,
    val errorState: MutableState<String>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The change handler is remembered with no keys; it writes the confirmation text.
        val onValueChange = remember<(String) -> Unit> { { textState.value = it } }
        // The submit action is rebuilt when the focus manager, the enabled flag or the callback
        // changes. The four state holders are not compared, so swapping only them keeps the old
        // action.
        val onImeAction = remember(focusManager, enabled, onSubmit) {
            ForgotPasswordSubmitAction(
                focusManager,
                enabled,
                onSubmit,
                confirmState,
                codeState,
                errorState,
                textState,
            )
        }

        PlainInputField(
            value = textState.value,
            onValue = onValueChange,
            hintText = "请再次确定密码",
            keyboardType = KeyboardType.Password,
            imeAction = ImeAction.Done,
            visualTransformation = PasswordVisualTransformation(),
            onDone = onImeAction,
        )
    }

}
