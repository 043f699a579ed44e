/*
 * Runs one login attempt as a suspend call. It marks the UI state as loading, calls the login use
 * case, and folds the Result into a success state, a captcha round or an error message.
 */
package app.auth

import com.garvira.zone.app.domain.model.LoginCredentials
import com.garvira.zone.app.domain.model.LoginFailureException
import com.garvira.zone.app.presentation.auth.AuthViewModel
import logging.AppLogger

/**
 * 登录协程：以账号密码（及可选的图形验证码）登录。
 *
 * 成功时保存账号（记住密码时连同密码）并置 loginSuccess；服务端要求图形验证码时，
 * 保留登录请求为待处理操作并拉取验证码弹窗，验证码提交后由 [AuthViewModel.submitCaptcha] 重新登录。
 */
class LoginCoroutine(
    private val viewModel: AuthViewModel,
    private val tenantCode: String,
    private val login: String,
    private val password: String,
    private val captchaId: String? = null,
    private val captchaCode: String? = null
) {
    suspend operator fun invoke() {
        // Clearing the old error before the call keeps a previous message from showing during the
        // new attempt.
        viewModel.uiState.value = viewModel.uiState.value.copy(isLoading = true, error = null)
        viewModel.loginUseCase(LoginCredentials(tenantCode, login, password, captchaId, captchaCode)).fold(
            onSuccess = { authInfo ->
                viewModel.credentialManager.saveCredentials(login, password)
                viewModel.uiState.value = viewModel.uiState.value.copy(isLoading = false, loginSuccess = true)
                AppLogger.i("Login success: userId=${authInfo.user.id}")
            },
            onFailure = { e ->
                if (e is LoginFailureException && e.captchaRequired) {
                    // 需要图形验证码：登录请求待验证码提交后再发
                    viewModel.pendingAction = LoginRequest(tenantCode, login, password)
                    // This branch does not touch isLoading. The captcha step receives the error's
                    // user message.
                    viewModel.fetchCaptcha(with(viewModel) { e.toUserMessage() })
                } else {
                    // Any other failure, including a LoginFailureException that does not ask for a
                    // captcha, ends loading and shows the message.
                    viewModel.uiState.value = viewModel.uiState.value.copy(
                        isLoading = false,
                        error = with(viewModel) { e.toUserMessage() }
                    )
                }
                AppLogger.e(e, "Login failed")
            }
        )
    }
}
