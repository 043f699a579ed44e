/*
 * Puts a reaction toggle and three dialog buttons in one class, with the arguments held in three
 * untyped slots that each invoke casts back. The two-argument invoke ignores mode: it reads the
 * message from payload and either adds or removes an emoji through the callback in target or
 * other. The composable invoke switches on mode: 1 gives a cancel button, 2 a date-picker confirm
 * button, and any other value a confirm button tinted with the error color. Each click handler is
 * remembered on its inputs, so recomposition reuses it until those inputs change.
 */
package app.chat.ui

import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DatePickerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.auth.ComposeActionLambda
import com.garvira.zone.app.domain.model.Message
import com.garvira.zone.app.presentation.profile.SettingsViewModel

// Mode 0 toggles a reaction, modes 1 to 3 render a dialog text button.
class DialogButtonContent private constructor(
    val mode: Int,
    val target: Any?,
    val other: Any?,
    val payload: Any?,
) {
    /**
     * The arguments land in target, other and payload in parameter order, matching the casts in
     * modes 2 and above.
     */
    constructor(target: Any?, other: () -> Unit, payload: Any?, mode: Int) : this(mode, target, other, payload)

    /**
     * The message goes in payload, where both the reaction toggle and the mode 1 cancel button
     * read it.
     */
    constructor(target: Function<*>, message: Message, other: Any?, mode: Int) : this(mode, target, other, message)

    operator fun invoke(emoji: String, booleanValue: Boolean) {
                val targetMessage = payload as Message
                // true calls the add handler and false the remove handler; both receive the
                // message id and the emoji.
                if (booleanValue) {
                    val onAddReaction = target as (Any?, String) -> Any?
                    onAddReaction(targetMessage.id, emoji)
                } else {
                    val onRemoveReaction = other as (Any?, String) -> Any?
                    onRemoveReaction(targetMessage.id, emoji)
                }
            }

        @Composable
    operator fun invoke() {
        when (mode) {
            1 -> {
                val onDismiss = target as (Any?) -> Unit
                val targetMessage = payload as Message
                val showReactPicker = other as MutableState<*>
                // Only onDismiss and the message key the remembered handler, so a different
                // showReactPicker alone does not rebuild it.
                TextButton(onClick = remember(onDismiss, targetMessage) {
                    MessageActionLambda2(onDismiss, targetMessage, showReactPicker, 2)
                }) {
                    Text(Strings.cancel)
                }
            }

            2 -> {
                val datePickerState = target as DatePickerState
                val onDismissRequest = other as () -> Unit
                val onSelectDate = payload as (Any?) -> Unit
                TextButton(onClick = remember(datePickerState, onDismissRequest, onSelectDate) {
                    ComposeActionLambda(datePickerState, onDismissRequest, onSelectDate, 19)
                }) {
                    Text(Strings.comfirmButton)
                }
            }

            else -> {
                val viewModel = target as SettingsViewModel
                val onDismiss = other as () -> Unit
                val context = payload as MutableState<*>
                // The payload slot is cast to MutableState here whatever its local name, and all
                // three values key the remembered handler.
                TextButton(onClick = remember(viewModel, onDismiss, context) {
                    ComposeActionLambda(viewModel, onDismiss, context, 21)
                }, colors = ButtonDefaults.textButtonColors(contentColor = MaterialTheme.colorScheme.error)) {
                    Text(Strings.confirm)
                }
            }
        }
    }
}
