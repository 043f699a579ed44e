/*
 * Turns the login submit step into a plain no-argument callback: each call forwards every captured
 * value unchanged to submitLogin.
 */
package app.auth.brand

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager

/**
 * The two MutableState fields hold references to state objects, not snapshots of their values.
 */
class FocusAndSubmitAction(
    private val focusManager: FocusManager,
    private val enabled: Boolean,
    private val onLogin: (String, String) -> Unit,
    private val onForgotPassword: () -> Unit,
    private val passwordVisible: androidx.compose.runtime.MutableState<Boolean>,
    private val triedSubmit: androidx.compose.runtime.MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        submitLogin(focusManager, enabled, onLogin, onForgotPassword, passwordVisible, triedSubmit)
    }
}
