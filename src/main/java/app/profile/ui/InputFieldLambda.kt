/*
 * Composable lambda object that holds one set of arguments for ChangePasswordTextField and draws
 * that text field with them whenever it is invoked.
 */
package app.profile.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.VisualTransformation

/**
 * Recomposition entry that calls [ChangePasswordTextField] again with the
 * captured value, callbacks and layout parameters.
 */
class InputFieldLambda(
    private val value: String,
    private val onValueChange: (String) -> Unit,
    private val label: String,
    private val keyboardType: Int,
    private val imeAction: Int,
    private val modifier: Modifier,
    private val visualTransformation: VisualTransformation,
    private val onClick: () -> Unit,
    private val trailingIcon: () -> Unit,
) : @Composable (() -> Unit) {
    @Composable
    override fun invoke() {
        // All nine captured values are forwarded unchanged, including the integer keyboard type
        // and IME action codes. Because they are read-only fields, the field keeps showing the
        // values from construction until a new instance is made.
        ChangePasswordTextField(
            value = value,
            onValueChange = onValueChange,
            label = label,
            keyboardType = keyboardType,
            imeAction = imeAction,
            modifier = modifier,
            visualTransformation = visualTransformation,
            onClick = onClick,
            trailingIcon = trailingIcon,
        )
    }
}
