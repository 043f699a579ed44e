/*
 * Wraps a password-change request as a no-argument function that a click handler can hold. When
 * invoked, it releases keyboard focus and then hands the three password fields and the tenant's
 * password rules to the view model.
 */
package app.profile.ui

import androidx.compose.ui.focus.FocusManager
import com.garvira.zone.app.presentation.profile.ChangePasswordViewModel

class ChangePasswordClickAction(
    private val focusManager: FocusManager,
    private val changePasswordViewModel: ChangePasswordViewModel,
    private val passwordState: androidx.compose.runtime.MutableState<String>,
    private val confirmPasswordState: androidx.compose.runtime.MutableState<String>,
    private val currentPasswordState: androidx.compose.runtime.MutableState<String>,
    private val settingsState: androidx.compose.runtime.State<com.garvira.zone.app.data.remote.TenantSettingsHolder.Settings>
) : () -> Unit {
    override fun invoke() {
        // Focus is released before the request is sent, so the field being edited is no longer
        // focused.
        focusManager.clearFocus()
        // Each value is read at call time, so every invocation sends whatever the fields and
        // settings hold at that moment.
        changePasswordViewModel.changePassword(
            passwordState.value,
            confirmPasswordState.value,
            settingsState.value.passwordRequireLetter,
            settingsState.value.passwordMinLength,
            currentPasswordState.value
        )
    }
}
