/*
 * A composable slot whose content depends on kind. Kind 0 draws the group detail top bar with back
 * navigation and actions. Any other kind draws a red confirm text button. The callback is held as
 * Any and cast at use, so its function type must match the kind.
 */
package app.group.ui

import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.auth.brand.SubmitTextAction
import app.fraud.ui.TopBar
import app.profile.ui.DeactivateConfirmButtonContent

/** Compose slot content: the group detail top bar (kind 0) or the deactivate-account confirm button. */
class ComposeSlotLambda(
    private val callback: Any,
    private val isBusy: Boolean,
    private val textState: MutableState<String>,
    private val kind: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        when (kind) {
            // For kind 0, callback must be a no-argument function because it is cast to () -> Unit
            // as the back handler.
            0 -> TopBar(
                title = "群详情",
                onBackClick = callback as () -> Unit,
                actions = TopBarActionsContent(textState, isBusy),
            )

            else -> {
                // The action is keyed only on callback, so it is rebuilt when callback changes but
                // not when textState or isBusy change.
                val onConfirm = remember(callback) {
                    SubmitTextAction(callback as (String) -> Unit, textState, 5)
                }
                // The button is disabled while busy or while the text is blank. For example, a
                // text of "   " keeps it disabled.
                TextButton(
                    onClick = onConfirm,
                    enabled = !textState.value.isBlank() && !isBusy,
                    colors = ButtonDefaults.textButtonColors(
                        contentColor = MaterialTheme.colorScheme.error,
                    ),
                    content = DeactivateConfirmButtonContent(isBusy),
                )
            }
        }
    }
}
