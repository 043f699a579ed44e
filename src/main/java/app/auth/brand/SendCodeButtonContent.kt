/*
 * Draws the small send-code button in the verification-code row. It is enabled only when the phone
 * number passes validation and no SMS send, captcha load or countdown is in progress, and a click
 * hands the current phone value to onSendCode.
 */
package app.auth.brand

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.auth.AuthUiState
import app.guard.UiUtils

internal class SendCodeButtonContent(val uiState: AuthUiState, val onSendCode: (String) -> Unit, val phoneState: MutableState<String>) : @androidx.compose.runtime.Composable () -> Unit {
    @androidx.compose.runtime.Composable
    override operator fun invoke() {

        unsetIndex
        // Example: a valid number with smsCountdown at 30 keeps the button disabled until the
        // countdown reaches 0, even when nothing is sending or loading.
        val enabledSend = UiUtils.isValidPhoneNumber(phoneState.value) && !uiState.isSendingSms && !uiState.isCaptchaLoading && uiState.smsCountdown == 0

        Button(
            onClick = remember(onSendCode) {
                { onSendCode(phoneState.value) }
            },
            enabled = enabledSend,
            shape = RoundedCornerShape(6.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = getPrimaryBrandColor(),
                disabledContainerColor = getPrimaryBrandColor().copy(alpha = 0.55f)
            ),
            contentPadding = PaddingValues(horizontal = 8.dp, vertical = 0.dp),
            modifier = Modifier.height(24.dp)
        ) { 
            ForgotPasswordCodeButtonLambda(uiState).invoke(this)
        }
    }
}
