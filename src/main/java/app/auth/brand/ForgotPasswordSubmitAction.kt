/*
 * Adapts the reset-form submission into a plain () -> Unit so it can be passed straight as a
 * button's onClick. Each click forwards all seven captured values to clearFocusAndSubmit.
 */
package app.auth.brand

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager

internal class ForgotPasswordSubmitAction(val focusManager: FocusManager, val isRetry: Boolean, val onSubmit: (String, String, String, String) -> Unit, val phoneState: MutableState<String>, val codeState: MutableState<String>, val passwordState: MutableState<String>, val loadingState: MutableState<String>) : () -> Unit {
    override fun invoke() {
        clearFocusAndSubmit(focusManager, isRetry, onSubmit, phoneState, codeState, passwordState, loadingState)
    }
}
