/*
 * Captures every argument for PlainInputField, so the call can be handed around as an object and
 * replayed later. The values are fixed at construction, so showing a new value or label needs a
 * new instance. onValueChange is the only way typed text leaves the field.
 */
package app.auth.brand

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation

/**
 * value is a plain String snapshot rather than state, so edits appear only if the caller rebuilds
 * this object with the new text.
 */
class TextFieldLambda(
    private val value: String,
    private val label: String,
    private val onValueChange: (String) -> Unit,
    private val keyboardType: KeyboardType,
    private val imeAction: ImeAction,
    private val visualTransformation: VisualTransformation,
    private val onDone: () -> Unit,
    private val onTrailingClick: () -> Unit
) {
    /**
     * 以捕获的参数重新调用 PlainInputField。
     */
    @Composable
    operator fun invoke() {
        PlainInputField(
            value = value,
            label = label,
            onValueChange = onValueChange,
            keyboardType = keyboardType,
            imeAction = imeAction,
            visualTransformation = visualTransformation,
            onDone = onDone,
            onTrailingClick = onTrailingClick
        )
    }
}
