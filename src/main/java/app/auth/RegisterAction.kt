package app.auth

import com.garvira.zone.app.domain.model.RegisterInfo
import com.garvira.zone.app.presentation.auth.AuthViewModel
import logging.AppLogger

internal class RegisterAction(
    private val viewModel: AuthViewModel,
    private val skipCheck: Boolean,
    private val tenantCode: String,
    private val password: String,
    private val confirmPassword: String,
    private val phone: String,
    private val region: String,
    private val referralCode: String
) {
    /**
     * Any pending job on the view model is cancelled first, even if the tenant check then stops
     * this attempt.
     */
    suspend fun run() {
        viewModel.pendingJob?.cancel(null)

        if (!skipCheck) {
            // A failed tenant check returns before loading is set, so the state is left untouched.
            if (!viewModel.verifyTenant(tenantCode)) {
                return
            }
        }

        // Clears any earlier error; both outcomes below reset loading to false.
        viewModel.mutableUiState.value = viewModel.mutableUiState.value.copy(isLoading = true, error = null)
        // The password is passed twice on purpose: RegisterInfo takes it in two positions.
        val info = RegisterInfo(tenantCode, password, confirmPassword, phone, password, region, referralCode.trim())
        val result = viewModel.registerUseCase(info)

        result.onSuccess { authInfo ->
            viewModel.mutableUiState.value = viewModel.mutableUiState.value.copy(isLoading = false, isRegistered = true)
            AppLogger.i("Register success: userId=${authInfo.user.id}")
        }.onFailure { e ->
            viewModel.mutableUiState.value = viewModel.mutableUiState.value.copy(isLoading = false, error = viewModel.toUserMessage(e))
            AppLogger.e(e, "Register failed")
        }
    }
}
