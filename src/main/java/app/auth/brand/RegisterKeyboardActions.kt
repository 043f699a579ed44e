/*
 * Handles the keyboard action on the registration form: it clears focus, then either submits the
 * current field values or reports that submission is not possible.
 */
package app.auth.brand

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager

internal class RegisterKeyboardActions(
    private val focusManager: FocusManager,
    private val canSubmit: Boolean,
    private val hasConfirmPassword: Boolean,
    private val onSubmit: (String, String, String, String, String, String) -> Unit,
    private val onInvalid: () -> Unit,
    private val accountState: MutableState<String>,
    private val passwordState: MutableState<String>,
    private val confirmState: MutableState<String>,
    private val companyState: MutableState<String>,
    private val domainState: MutableState<String>,
) : (KeyboardActionScope) -> Unit {
    override fun invoke(scope: KeyboardActionScope) {
        // Focus is cleared first on every action, even when canSubmit is false and nothing else
        // happens.
        focusManager.clearFocus()
        if (canSubmit) {
            if (hasConfirmPassword) {
                // The fourth argument is always an empty string, and only the domain value is
                // trimmed.
                onSubmit(
                    accountState.value,
                    passwordState.value,
                    confirmState.value,
                    "",
                    companyState.value,
                    domainState.value.trim().toString(),
                )
            } else {
                onInvalid()
            }
        }
    }
}
