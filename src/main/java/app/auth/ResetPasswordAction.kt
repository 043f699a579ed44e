/*
 * Resets a password from the tenant code, phone, SMS code and new password through
 * resetPasswordUseCase, with isLoading set for the duration of the call. Success sets
 * resetPasswordSuccess; failure stores a user message and logs the error.
 */
package app.auth

import logging.AppLogger
import com.garvira.zone.app.presentation.auth.AuthViewModel

internal class ResetPasswordAction(private val viewModel: AuthViewModel, private val tenantCode: String, private val phone: String, private val smsCode: String, private val newPassword: String) {
    suspend operator fun invoke() {
        // Clearing error here keeps a message from an earlier attempt from showing during the new
        // one.
        viewModel.uiState.value = viewModel.uiState.value.copy(isLoading = true, error = null)
        viewModel.resetPasswordUseCase(tenantCode, phone, smsCode, newPassword).fold(
            onSuccess = {
                viewModel.uiState.value = viewModel.uiState.value.copy(isLoading = false, resetPasswordSuccess = true)
            },
            onFailure = { error ->
                viewModel.uiState.value = viewModel.uiState.value.copy(
                    isLoading = false,
                    error = with(viewModel) { error.toUserMessage() }
                )
                AppLogger.e(error, "Reset password failed")
            }
        )
    }
}
