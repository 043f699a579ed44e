/*
 * Sends the SMS code after the captcha is answered. It uses the SmsRequest held in target, the
 * captcha id and answer, and the tenant code in uiState. On success it sets smsCountdown to 60 and
 * launches ResendCountdown in viewModelScope. Both outcomes clear the captcha and the pending
 * phone and reset pendingSmsType to "register".
 */
package app.auth

import androidx.lifecycle.viewModelScope
import logging.AppLogger
import com.garvira.zone.app.presentation.auth.AuthViewModel
import kotlinx.coroutines.launch

internal class SendSmsCodeAction(private val viewModel: AuthViewModel, private val target: Marker, private val captchaId: String, private val captchaValue: String) {
    suspend operator fun invoke() {
        viewModel.uiState.value = viewModel.uiState.value.copy(isSendingSms = true, error = null, showCaptchaDialog = false)
        // target has to be an SmsRequest; any other Marker makes this cast throw
        // ClassCastException.
        val request = target as SmsRequest
        viewModel.sendSmsCodeUseCase(request.phone, request.type, captchaId, captchaValue, viewModel.uiState.value.tenantCode).fold(
            onSuccess = {
                viewModel.uiState.value = viewModel.uiState.value.copy(
                    isSendingSms = false, smsCodeSent = true, smsCountdown = 60,
                    captchaId = null, captchaImage = null, pendingSmsPhone = null, pendingSmsType = "register"
                )
                viewModel.viewModelScope.launch { ResendCountdown(viewModel).invoke() }
                AppLogger.i("SMS code sent to " + request.phone)
            },
            onFailure = { error ->
                viewModel.uiState.value = viewModel.uiState.value.copy(
                    isSendingSms = false,
                    error = with(viewModel) { error.toUserMessage() },
                    captchaId = null, captchaImage = null, pendingSmsPhone = null, pendingSmsType = "register"
                )
                AppLogger.e(error, "Send SMS code failed")
            }
        )
    }
}
