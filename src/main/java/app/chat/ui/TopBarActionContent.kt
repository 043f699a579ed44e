/*
 * Renders the trailing action of one of two top bars, chosen by variant. Payload and fallback are
 * untyped and are cast differently per variant, so callers must pass the types that variant
 * expects.
 */
package app.chat.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import app.conversation.ui.ChatComposables
import app.conversation.ui.ConversationPickAction

@Composable
fun RowScope.TopBarActionContent(
    variant: Int,
    visible: Boolean,
    payload: Any,
    fallback: Function<*>,
) {
    // Variant 0 is the mention selection top bar, any other the conversation settings top bar.
    when (variant) {
        0 -> {
            // Here visible picks the click handler: payload when true, fallback when false. Each
            // must be a no-argument function, or the cast throws ClassCastException.
            TextButton(
                onClick = (if (visible) payload else fallback) as () -> Unit,
                content = {
                    SelectModeLabel(isDone = visible)
                },
            )
        }

        else -> {
            // When not visible this branch draws nothing; when visible, payload must be a State
            // and fallback a one-argument function.
            if (visible) {
                @Suppress("UNCHECKED_CAST")
                val state = payload as State<*>
                @Suppress("UNCHECKED_CAST")
                val function = fallback as (Any?) -> Unit
                // Keyed on both values, so one ConversationPickAction is kept across
                // recompositions until either changes.
                val onSelect = remember(state, function) {
                    ConversationPickAction(state, function)
                }
                TextButton(
                    onClick = onSelect,
                    contentPadding = PaddingValues(horizontal = 15.dp),
                    content = ChatComposables.topBarActionLabel,
                )
            }
        }
    }
}
