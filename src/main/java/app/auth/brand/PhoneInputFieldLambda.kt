/*
 * Phone-number field for the forgot-password screen that reads and writes the shared phoneState.
 */
package app.auth.brand

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType

/** 忘记密码页手机号输入框 */
class PhoneInputFieldLambda(
    val focusManager: FocusManager,
    val phoneState: MutableState<String>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        PlainInputField(
            value = phoneState.value,
            hintText = "请输入手机号",
            onValue = remember<(String) -> Unit> { { phoneState.value = it } },
            keyboardType = KeyboardType.Phone,
            imeAction = ImeAction.Next,
            onNext = remember(focusManager) { MoveFocusDownAction(focusManager) },
        )
    }


}
