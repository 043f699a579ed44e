/*
 * Declares a composable that takes a conversation, a group, a video flag, highlight state, an
 * integer of flags and six action callbacks; its body emits nothing, so calling it draws no UI.
 */
package app.chat.ui

import androidx.compose.runtime.Composable
import com.garvira.zone.app.domain.model.Conversation
import com.garvira.zone.app.domain.model.Group

@Composable
fun CallMessageBubbleWrapper(
    conversation: Conversation,
    group: Group,
    isVideo: Boolean,
    onPrimaryAction: () -> Unit,
    onSecondaryAction: () -> Unit,
    onTertiaryAction: () -> Unit,
    isHighlighted: Boolean,
    flags: Int,
    onQuaternaryAction: () -> Unit,
    onQuinaryAction: () -> Unit,
    onSenaryAction: () -> Unit
) {
}
