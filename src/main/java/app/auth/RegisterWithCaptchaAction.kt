/*
 * Starts an SMS code request that has to pass a captcha first. For the "register" action, the
 * tenant code is resolved and verified first, and the flow stops if either step fails. The request
 * is then stored in pendingAction and a captcha is fetched. Success opens the captcha dialog;
 * failure drops the pending request, resets pendingSmsType to "register", reports the error and
 * logs it.
 */
package app.auth

import logging.AppLogger
import com.garvira.zone.app.presentation.auth.AuthViewModel

internal class RegisterWithCaptchaAction(private val action: String, private val viewModel: AuthViewModel, private val tenantCode: String?, private val phone: String) {
    suspend operator fun invoke() {
        if (action == "register") {
            // The tenantCode passed in wins; only when it is null is the one already in uiState
            // used.
            val resolvedCode = viewModel.resolveTenantCode(tenantCode ?: viewModel.uiState.value.tenantCode) ?: return
            viewModel.tenantJob?.cancel()
            if (!viewModel.verifyTenant(resolvedCode)) return
        }
        // The SMS request is kept until the captcha has been solved
        viewModel.pendingAction = SmsRequest(phone = phone, type = action)
        viewModel.uiState.value = viewModel.uiState.value.copy(
            isCaptchaLoading = true, error = null, pendingSmsPhone = phone, pendingSmsType = action
        )
        viewModel.getCaptchaUseCase().fold(
            onSuccess = { (uuid, image) ->
                viewModel.uiState.value = viewModel.uiState.value.copy(
                    showCaptchaDialog = true, isCaptchaLoading = false, captchaId = uuid, captchaImage = image
                )
            },
            onFailure = { error ->
                viewModel.pendingAction = null
                viewModel.uiState.value = viewModel.uiState.value.copy(
                    isCaptchaLoading = false, pendingSmsPhone = null,
                    error = with(viewModel) { error.toUserMessage() }, pendingSmsType = "register"
                )
                AppLogger.e(error, "Get captcha failed")
            }
        )
    }
}
