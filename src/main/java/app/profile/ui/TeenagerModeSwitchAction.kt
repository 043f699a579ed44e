/*
 * Verifies an entered teenager-mode password for the current user and stores it if none exists. It
 * then writes that user's mode and updates the view model's checking state.
 */
package app.profile.ui

import com.garvira.zone.app.presentation.profile.TeenagerPasswordViewModel
import kotlinx.coroutines.flow.update

class TeenagerModeSwitchAction(
    private val viewModel: TeenagerPasswordViewModel,
    private val inputPassword: String,
) {
    suspend fun run() {
        viewModel._uiState.update { it.copy(isChecking = true, error = null) }

        val userId = viewModel.getCurrentUserId()
        val teenagerModePreferences = viewModel.teenagerModePreferences

        // 验证密码（如果已有密码）
        val existingPassword = teenagerModePreferences.getTeenagerPassword(userId)
        // A blank stored password counts as unset, so any input passes this check.
        if (existingPassword.isNotBlank() && inputPassword != existingPassword) {
            // 密码错误，保持当前状态
            viewModel._uiState.update { it.copy(isChecking = false, error = "密码错误") }
            return
        }

        // 验证通过，设置密码（如果是首次设置）
        if (existingPassword.isBlank()) {
            teenagerModePreferences.setTeenagerPassword(userId, inputPassword)
        }

        // 切换模式
        val count = viewModel.mode
        // True when mode is 1 or no password was stored, so mode 0 with a stored password gives
        // false.
        val newMode =
            if (count == 1 || existingPassword.isBlank()) true else false

        // 切换当前账号的模式
        teenagerModePreferences.setTeenagerMode(userId, newMode)

        // isChecking is cleared here and on the mismatch return, so it never stays set after run.
        viewModel._uiState.update { it.copy(isChecking = false, hasPassword = true) }
    }
}
