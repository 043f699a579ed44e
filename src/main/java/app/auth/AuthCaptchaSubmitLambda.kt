/*
 * Checks the tenant code unless told to skip, then starts login in the view model's coroutine
 * scope.
 */
package app.auth

import androidx.lifecycle.viewModelScope
import com.garvira.zone.app.presentation.auth.AuthViewModel
import kotlinx.coroutines.launch

suspend fun AuthCaptchaSubmitLambda(
    skipVerify: Boolean,
    viewModel: AuthViewModel,
    tenantCode: String,
    login: String,
    password: String
) {
    val isTenantValid = if (skipVerify) true else viewModel.verifyTenant(tenantCode)
    if (!isTenantValid) return
    // Login is launched, not awaited, so this function returns before login finishes.
    viewModel.viewModelScope.launch {
        LoginCoroutine(
            viewModel,
            tenantCode,
            login,
            password,
            null,
            null
        )()
    }
}
