/*
 * Draws the send-code button content on the forgot-password screen, choosing a spinner, a
 * countdown or the request label from one AuthUiState.
 */
package app.auth.brand

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.auth.AuthUiState

/** 忘记密码发验证码按钮文字 */
class ForgotPasswordCodeButtonLambda(
    val state: AuthUiState,
) {
    @Composable
    fun invoke(scope: RowScope) {
        // Either pending flag wins over the countdown, so a running countdown stays hidden while
        // an SMS or captcha request is loading.
        if (state.isSendingSms || state.isCaptchaLoading) {
            CircularProgressIndicator(
                modifier = Modifier.size(16.dp),
                color = Color.White,
                strokeWidth = 2.dp,
            )
        } else {
            Text(
                text = if (state.smsCountdown > 0) "${state.smsCountdown}S" else "获取验证码",
                color = Color.White,
                fontSize = 12.sp,
            )
        }
    }


}
