package app.auth

import app.core.CoroutineLauncher
import app.core.viewModelScope
import com.garvira.zone.app.presentation.auth.AuthViewModel

suspend fun AuthCaptchaSubmitLambda(
    skipVerify: Boolean,
    viewModel: AuthViewModel,
    tenantCode: String,
    password: String,
    captchaCode: String
) {
    // skipVerify bypasses verifyTenant; a failed check returns before any login is launched.
    val isTenantValid = if (skipVerify) true else viewModel.verifyTenant(tenantCode)
    if (!isTenantValid) return
    CoroutineLauncher.launch(
        scope = viewModel.viewModelScope,
        block = LoginCoroutine(
            viewModel,
            tenantCode,
            password,
            captchaCode,
            null,
            null
        )
    )
}
