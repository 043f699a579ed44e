package app.auth

import androidx.lifecycle.viewModelScope
import logging.AppLogger
import com.garvira.zone.app.presentation.auth.AuthViewModel
import kotlinx.coroutines.launch

internal class SendSmsCodeAction(private val viewModel: AuthViewModel, private val target: Marker, private val captchaId: String, private val captchaValue: String) {
    suspend operator fun invoke() {
        // isCaptchaLoaded is reset so the captcha is no longer shown while the code is being sent.
        viewModel.uiState.value = viewModel.uiState.value.copy(isSmsCodeLoading = true, error = null, isCaptchaLoaded = false)
        // target must be an SmsRequest; any other Marker throws ClassCastException here.
        val request = target as SmsRequest
        // Both outcomes clear the captcha and pendingPhone, so another try needs a new captcha.
        // Success starts the countdown from 60 in viewModelScope, outside this call.
        viewModel.sendSmsCodeUseCase(request.phone, request.action, captchaId, captchaValue, viewModel.uiState.value.tenantCode).fold(
            onSuccess = {
                viewModel.uiState.value = viewModel.uiState.value.copy(
                    isSmsCodeLoading = false, isSmsCodeSent = true, smsCodeCountdown = 60,
                    captchaUuid = null, captchaImageBase64 = null, pendingPhone = null, captchaAction = "register"
                )
                viewModel.viewModelScope.launch { ResendCountdown(viewModel).invoke() }
                AppLogger.i("SMS code sent to " + request.phone)
            },
            onFailure = { error ->
                viewModel.uiState.value = viewModel.uiState.value.copy(
                    isSmsCodeLoading = false,
                    error = AuthViewModel.localizeError(error),
                    captchaUuid = null, captchaImageBase64 = null, pendingPhone = null, captchaAction = "register"
                )
                AppLogger.e(error, "Send SMS code failed")
            }
        )
    }
}
