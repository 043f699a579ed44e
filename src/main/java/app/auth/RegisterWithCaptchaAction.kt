package app.auth

import logging.AppLogger
import com.garvira.zone.app.presentation.auth.AuthViewModel

internal class RegisterWithCaptchaAction(private val action: String, private val viewModel: AuthViewModel, private val tenantCode: String?, private val phone: String) {
    suspend operator fun invoke() {
        if (action == "register") {
            // Only registration checks the tenant. An explicit code wins over the one in state,
            // and a null code or a failed verification stops before any captcha is requested.
            val resolvedCode = AuthViewModel.resolveTenantCode(viewModel, tenantCode ?: viewModel.uiState.value.tenantCode) ?: return
            viewModel.tenantJob?.cancel()
            if (!AuthViewModel.verifyTenant(viewModel, resolvedCode)) return
        }
        // The SMS request is kept until the captcha has been solved
        viewModel.pendingAction = SmsRequest(phone = phone, action = action)
        viewModel.uiState.value = viewModel.uiState.value.copy(
            isCaptchaLoading = true, error = null, pendingPhone = phone, captchaAction = action
        )
        // On failure the pending request is dropped so no SMS follows later, and captchaAction
        // falls back to "register".
        viewModel.getCaptchaUseCase().fold(
            onSuccess = { (uuid, image) ->
                viewModel.uiState.value = viewModel.uiState.value.copy(
                    isCaptchaLoaded = true, isCaptchaLoading = false, captchaUuid = uuid, captchaImageBase64 = image
                )
            },
            onFailure = { error ->
                viewModel.pendingAction = null
                viewModel.uiState.value = viewModel.uiState.value.copy(
                    isCaptchaLoading = false, pendingPhone = null,
                    error = AuthViewModel.localizeError(error), captchaAction = "register"
                )
                AppLogger.e(error, "Get captcha failed")
            }
        )
    }
}
