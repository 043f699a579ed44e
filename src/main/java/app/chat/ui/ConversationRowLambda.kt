/*
 * When invoked in composition, draws the held row as a member check row for kind 0, or otherwise
 * as a forward conversation row.
 */
package app.chat.ui

import androidx.compose.runtime.Composable
import chat.components.ForwardConversationItem
import com.garvira.zone.app.domain.model.Conversation

/**
 * 按 kind 重组群 @ 成员勾选行或转发会话行。
 */
internal class ConversationRowLambda(
    private val item: Any,
    private val selected: Boolean,
    private val enabled: Boolean,
    private val onClick: () -> Unit,
    private val kind: Int
) {
    @Composable
    operator fun invoke() {
        when (kind) {
            // The cast fails at runtime unless kind 0 comes with a GroupMember2 and every other
            // kind comes with a Conversation.
            0 -> mentionMemberSelectItem(
                item = item as GroupMember2,
                selected = selected,
                enabled = enabled,
                onToggle = onClick
            )
            else -> ForwardConversationItem(
                conversation = item as Conversation,
                isSelected = selected,
                enabled = enabled,
                onClick = onClick
            )
        }
    }
}
