/*
 * Lays out the password-reset form as a vertically scrolling column. It holds a phone row, a
 * verification-code row with a send-code button, a new-password row with a visibility toggle, a
 * repeat-password row, and a full-width submit button at the bottom. The same MutableState holders
 * are handed to the input fields and to the submit action, so the values held by the fields are
 * the ones the action is built with. The submit button's enabled state depends only on isRetry and
 * uiState.isLoading, not on the field contents.
 */
package app.auth.brand

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.auth.AuthUiState
import app.auth.brand.WhiteInputRow.InputRow

internal class ForgotPasswordColumnContent(
        val isRetry: Boolean,
        val uiState: AuthUiState, 
        val focusManager: FocusManager,
        val onSubmit: (String, String, String, String) -> Unit,
        val phoneState: MutableState<String>, 
        val codeState: MutableState<String>, 
        val onSendCode: (String) -> Unit, 
        val passwordState: MutableState<String>, 
        val confirmState: MutableState<Boolean>, 
        val loadingState: MutableState<String>
    ) {

    @androidx.compose.runtime.Composable
    operator fun invoke(paddingValues: PaddingValues) {
        // Padding is applied before verticalScroll, so the scaffold insets stay fixed around the
        // scrolling area instead of scrolling away with the content.
        androidx.compose.foundation.layout.Column( 
            modifier = Modifier.fillMaxSize().padding(paddingValues)
                .verticalScroll(rememberScrollState()), 
            verticalArrangement = androidx.compose.foundation.layout.Arrangement.Top, 
        ) {
            
            Spacer(Modifier.height(16.dp))

            // 手机号
            InputRow("手机号", { PhoneInputFieldLambda(focusManager, phoneState)() })
            HorizontalDivider(modifier = Modifier.fillMaxWidth(), thickness = 0.5.dp, color = secondaryColor)

            // 验证码
            InputRow("验证码", { VerificationCodeFieldContent(focusManager, codeState)() }, { SendCodeButtonContent(uiState, onSendCode, phoneState)() })

            // 设置新密码
            Spacer(Modifier.height(14.dp))
            InputRow("设置密码", { PasswordFieldContentLambda(focusManager, passwordState, confirmState)() }, { VisibilityToggleButton(confirmState)() })
            HorizontalDivider(modifier = Modifier.fillMaxWidth(), thickness = 0.5.dp, color = secondaryColor)

            // 再次输入密码 (确认密码)
            InputRow("再次输入", { PasswordFieldLambda(focusManager, isRetry, onSubmit, loadingState, phoneState, codeState, passwordState)() })

            // The tall fixed gap pushes the button toward the bottom; because the column scrolls,
            // on a short screen the button is reached by scrolling rather than being squeezed.
            Spacer(Modifier.height(180.dp))

            // Example: isRetry true with isLoading false enables the button; while a request is
            // loading, or whenever isRetry is false, it is disabled and drawn with the dimmed
            // container color.
            val enabled = isRetry && !uiState.isLoading

            Button(
                onClick = remember(focusManager, isRetry, onSubmit) {
                    ForgotPasswordSubmitAction(focusManager, isRetry, onSubmit, phoneState, codeState, passwordState, loadingState)
                },
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 0.dp).height(48.dp),
                enabled = enabled,
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = getPrimaryBrandColorFallback(),
                    contentColor = Color.White,
                    disabledContainerColor = getPrimaryBrandColorFallback().copy(alpha = 0.55f),
                    disabledContentColor = Color.White
                )
            ) {
                // Passes the Button's RowScope receiver so the label content is placed inside the
                // button's row.
                ButtonLabelWithProgress(uiState).invoke(this)
            }
        }
    }
}
