package app.auth

import logging.AppLogger
import com.garvira.zone.app.presentation.auth.AuthViewModel

internal class ResetPasswordAction(private val viewModel: AuthViewModel, private val account: String, private val password: String, private val smsCode: String, private val confirmPassword: String) {
    suspend operator fun invoke() {
        // Clearing the old error first keeps a stale message from showing while the request runs.
        viewModel.uiState.value = viewModel.uiState.value.copy(isLoading = true, error = null)
        // Success only sets resetPasswordSuccess. Failure leaves the entered fields as they are
        // and logs the cause.
        viewModel.resetPasswordUseCase(account, password, smsCode, confirmPassword).fold(
            onSuccess = {
                viewModel.uiState.value = viewModel.uiState.value.copy(isLoading = false, resetPasswordSuccess = true)
            },
            onFailure = { error ->
                viewModel.uiState.value = viewModel.uiState.value.copy(
                    isLoading = false,
                    error = AuthViewModel.localizeError(error)
                )
                AppLogger.e(error, "Reset password failed")
            }
        )
    }
}
