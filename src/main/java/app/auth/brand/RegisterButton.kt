/*
 * Draws the register submit button and decides whether it can be pressed.
 */
package app.auth.brand

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import app.auth.ComposeActionLambda

internal class RegisterButton(
    private val showTerms: Boolean,
    private val isFormValid: Boolean,
    private val isLoading: Boolean,
    private val mode: Int,
    private val onSubmit: (String, String) -> Unit,
    private val emailState: MutableState<String>,
    private val passwordState: MutableState<String>,
    private val containerColor: Long,
) {
    @Composable
    operator fun invoke() {
        // All four conditions must hold. For example, a valid form with the terms shown still
        // stays disabled while loading or when mode is not 0.
        val enabled = showTerms && isFormValid && !isLoading && mode == 0
        // The click action is rebuilt only when onSubmit or emailState changes, not when
        // passwordState does.
        TextButton(
            onClick = remember(onSubmit, emailState) { ComposeActionLambda(onSubmit, emailState, passwordState, 1) },
            enabled = enabled,
            contentPadding = PaddingValues(horizontal = 8.dp),
            content = ScreenTopBarLambda(mode, isLoading, containerColor),
        )
    }
}
