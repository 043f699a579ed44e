/*
 * Runs an AuthViewModel operation chosen by the integer actionId when invoked as a no-argument
 * function. Ids 0, 2 and 5 load a captcha, 4 leaves the tenant, and every other id switches to
 * registration.
 */
package app.auth

import com.garvira.zone.app.presentation.auth.AuthViewModel

internal class AuthDispatchLambda(private val viewModel: AuthViewModel, private val actionId: Int) : Function0<Unit> {
    override fun invoke() {
        when (actionId) {
            0, 2, 5 -> {
                viewModel.loadCaptcha()
            }

            1, 3 -> {
                viewModel.switchToRegister()
            }

            4 -> {
                // Leave the current tenant and clear the entered credentials
                viewModel.pendingAction = null
                // The job is cancelled before its reference is dropped, because once it is nulled
                // it can no longer be cancelled from here.
                viewModel.tenantJob?.cancel()
                viewModel.tenantJob = null
                viewModel.uiState.value = viewModel.uiState.value.copy(
                    isLoading = false, verifiedTenant = null, tenantCode = null,
                    savedLogin = "", savedPassword = ""
                )
            }

            else -> {
                viewModel.switchToRegister()
            }
        }
    }
}
