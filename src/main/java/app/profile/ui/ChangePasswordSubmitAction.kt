/*
 * Provides a callable submit action that first drops text-field focus and then asks the view model
 * to change the password. It passes the new, confirm and current password values along with the
 * tenant's letter requirement and minimum length.
 */
package app.profile.ui

import androidx.compose.ui.focus.FocusManager
import com.garvira.zone.app.presentation.profile.ChangePasswordViewModel

class ChangePasswordSubmitAction(
    private val focusManager: FocusManager,
    private val changePasswordViewModel: ChangePasswordViewModel,
    private val passwordState: androidx.compose.runtime.MutableState<String>,
    private val confirmPasswordState: androidx.compose.runtime.MutableState<String>,
    private val currentPasswordState: androidx.compose.runtime.MutableState<String>,
    private val settingsState: androidx.compose.runtime.State<com.garvira.zone.app.data.remote.TenantSettingsHolder.Settings>
) : () -> Unit {
    override fun invoke() {
        // Dropping focus first means no text field stays focused while the change is processed.
        focusManager.clearFocus()
        // The arguments are passed in this order: new password, confirmation, letter rule, minimum
        // length, current password.
        changePasswordViewModel.changePassword(
            passwordState.value,
            confirmPasswordState.value,
            settingsState.value.passwordRequireLetter,
            settingsState.value.passwordMinLength,
            currentPasswordState.value
        )
    }
}
