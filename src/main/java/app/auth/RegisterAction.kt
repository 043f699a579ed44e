/*
 * Registers an account through the view model. It cancels any pending tenant job, checks the
 * tenant code unless skipCheck is set, runs the register use case, and writes loading, success or
 * a user-facing error into the UI state.
 */
package app.auth

import com.garvira.zone.app.domain.model.RegisterInfo
import com.garvira.zone.app.presentation.auth.AuthViewModel
import logging.AppLogger

internal class RegisterAction(
    private val viewModel: AuthViewModel,
    private val skipCheck: Boolean,
    private val tenantCode: String,
    private val phone: String,
    private val password: String,
    private val smsCode: String,
    private val inviteCode: String
) {
    suspend fun run() {
        viewModel.tenantJob?.cancel(null)

        if (!skipCheck) {
            // A failed tenant check returns here, before isLoading is set.
            if (!viewModel.verifyTenant(tenantCode)) {
                return
            }
        }

        // Clearing error here keeps an old message from showing while the request runs.
        viewModel.uiState.value = viewModel.uiState.value.copy(isLoading = true, error = null)
        // The phone doubles as the username; the invite code is sent trimmed.
        val info = RegisterInfo(tenantCode, phone, password, smsCode, phone, inviteCode = inviteCode.trim())
        val result = viewModel.registerUseCase(info)

        result.onSuccess { authInfo ->
            viewModel.uiState.value = viewModel.uiState.value.copy(isLoading = false, loginSuccess = true)
            AppLogger.i("Register success: userId=${authInfo.user.id}")
        }.onFailure { e ->
            viewModel.uiState.value = viewModel.uiState.value.copy(isLoading = false, error = with(viewModel) { e.toUserMessage() })
            AppLogger.e(e, "Register failed")
        }
    }
}
