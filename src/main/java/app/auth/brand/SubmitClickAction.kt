/*
 * Builds the submit handler for a form: it sends the current field values on, or calls onInvalid
 * when the validity flag, fixed at construction, is false.
 */
package app.auth.brand

import androidx.compose.runtime.MutableState

class SubmitClickAction(
    private val isValid: Boolean,
    private val onSubmit: (String, String, String, String, String, String) -> Unit,
    private val onInvalid: () -> Unit,
    private val accountState: MutableState<String>,
    private val emailState: MutableState<String>,
    private val phoneState: MutableState<String>,
    private val passwordState: MutableState<String>,
    private val codeState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        if (isValid) {
            // Values are read at tap time; the fourth argument is always empty, and only the code
            // is trimmed.
            onSubmit(
                accountState.value,
                emailState.value,
                phoneState.value,
                "",
                passwordState.value,
                codeState.value.trim(),
            )
        } else {
            onInvalid()
        }
    }
}
