/*
 * Composable wrapper that renders underlineTextField with the values captured at construction when
 * it is invoked, so the field can be passed around as a plain composable lambda.
 */
package app.auth.brand

import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.VisualTransformation

class TextFieldContent(
    private val value: String,
    private val onValueChange: (String) -> Unit,
    private val label: String,
    private val enabled: Boolean,
    private val modifier: Modifier,
    private val visualTransformation: VisualTransformation,
    private val trailingIcon: (@Composable () -> Unit)?,
    private val keyboardOptions: KeyboardOptions,
    private val keyboardActions: KeyboardActions,
    private val changedFlags: Int,
    private val defaultFlags: Int
) : @androidx.compose.runtime.Composable () -> Unit {
    @androidx.compose.runtime.Composable
    override fun invoke() {
        // Arguments go in constructor order, and a null trailingIcon is passed through as is.
        underlineTextField(value, onValueChange, label, enabled, modifier, visualTransformation, trailingIcon, keyboardOptions, keyboardActions)
    }
}
