/*
 * Suspends on the repository's password change, then writes the returned result into the view
 * model's password state, clearing the in-progress flag on either outcome.
 */
package app.profile.ui

import logging.AppLogger
import com.garvira.zone.app.presentation.profile.ChangePasswordViewModel
import kotlinx.coroutines.flow.update

/**
 * Changes the password through the view model's repository and writes the
 * success or failure into the password state.
 */
suspend fun changePasswordCoroutine(
    viewModel: ChangePasswordViewModel,
    oldPassword: String,
    newPassword: String,
) {
    // Suspends until the repository finishes; both passwords are passed through as given.
    val result = viewModel.userRepository.changePassword(
        oldPassword = oldPassword,
        newPassword = newPassword
    )

    result.onSuccess {
        AppLogger.i("[ChangePasswordVM] Password changed")
        viewModel._passwordState.update { state ->
            state.copy(
                isChangingPassword = false,
                passwordChangeSuccess = true
            )
        }
    }

    result.onFailure { exception ->
        AppLogger.e(exception, "[ChangePasswordVM] Failed to change password")
        // Only one of the two branches runs for a given result; the failure text is a fixed prefix
        // plus the exception message, so a null message ends in "null".
        viewModel._passwordState.update { state ->
            state.copy(
                isChangingPassword = false,
                error = "修改密码失败: ${exception.message}"
            )
        }
    }
}
