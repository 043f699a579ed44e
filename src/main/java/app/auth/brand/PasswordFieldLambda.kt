package app.auth.brand

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import app.common.RecomposeHelper

class PasswordFieldLambda(
    val focusManager: FocusManager,
    val enabled: Boolean,
    val onSubmit: (String, String, String, String) -> Unit,
    val textState: MutableState<String>,
    val confirmState: MutableState<String>,
    val codeState: MutableState<String>,
    val errorState: MutableState<String>,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // With the low two bits of changed equal to 2 and the composer allowed to skip, the body
        // is skipped and the previous field output stays on screen.
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            composer.startReplaceableGroup(2122509967)
            // A handler already remembered in this group is reused, so the field keeps the same
            // onValueChange across recompositions; one is built from textState only when the slot
            // is empty.
            val rememberedChange = composer.rememberedValue()
            @Suppress("UNCHECKED_CAST")
            val onValueChange = (
                if (rememberedChange === Composer.Empty) RecomposeHelper.valueChangeHandler(textState, 5, composer)
                else rememberedChange
                ) as (String) -> Unit
            composer.endReplaceableGroup()

            // The submit action is rebuilt when the focus manager, the enabled flag or the callback changes
            composer.startReplaceableGroup(2122510269)
            // Bitwise or runs all three checks every time, not stopping at the first true one.
            val submitChanged = composer.changedInstance(focusManager) or composer.changed(enabled) or
                composer.changedInstance(onSubmit)
            var rememberedSubmit = composer.rememberedValue()
            // The four state holders are not compared, so swapping only them keeps the old action.
            if (submitChanged || rememberedSubmit === Composer.Empty) {
                rememberedSubmit = ForgotPasswordSubmitAction(
                    focusManager,
                    enabled,
                    onSubmit,
                    confirmState,
                    codeState,
                    errorState,
                    textState,
                    0,
                )
                composer.updateRememberedValue(rememberedSubmit)
            }
            @Suppress("UNCHECKED_CAST")
            val onImeAction = rememberedSubmit as () -> Unit
            composer.endReplaceableGroup()

            PlainInputField(
                value = textState.value,
                onValueChange = onValueChange,
                label = "请再次确定密码",
                keyboardType = KeyboardType.Password,
                imeAction = ImeAction.Done,
                visualTransformation = PasswordVisualTransformation(),
                onImeAction = onImeAction,
            )
        }
    }

}
