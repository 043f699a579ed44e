/*
 * Wraps a message and its callbacks so that invoking the object composes a bubble. Variant 0 gives
 * ImageMessageBubble and any other value gives VideoMessageBubble, and each gets the same five
 * arguments.
 */
package app.chat.ui

import androidx.compose.runtime.Composable
import com.garvira.zone.app.domain.model.Message

class MessageActionsComposableLambda(
    private val variant: Int,
    private val message: Message,
    private val enabled: Boolean,
    private val extra: Int?,
    private val onDismiss: () -> Unit,
    private val onConfirm: () -> Unit
) {
    @Composable
    operator fun invoke() {
        when (variant) {
            0 -> ImageMessageBubble(message, enabled, extra, onDismiss, onConfirm)
            else -> VideoMessageBubble(message, enabled, extra, onDismiss, onConfirm)
        }
    }
}
