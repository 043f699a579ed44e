/*
 * Renders one row of a lazy list, picking the layout from kind: 0 draws a conversation, 1 draws a
 * selectable group member followed by a divider, and any other value draws a moment. The callbacks
 * are untyped and each branch casts the item at the index, so items must match kind or the cast
 * throws.
 */
package app.conversation.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.group.ui.MemberClickAction
import app.group.ui.MemberSelectionDivider
import app.group.ui.SelectableMemberItem
import app.moments.MomentCallback
import app.moments.momentItem
import com.garvira.zone.app.domain.model.Conversation
import com.garvira.zone.app.domain.model.GroupMember
import com.garvira.zone.app.domain.model.Moment

/**
 * 列表项通用内容构建器
 * 根据 kind 分发 Conversation / GroupMember / Moment 的 Composable 渲染
 */
class ConversationListItemContent(
    private val items: List<Any>,
    private val kind: Int, // 0=Conversation, 1=GroupMember, 其他=Moment
    private val onToggle: (Any) -> Any?,
    private val onAction: (Any) -> Any?,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        when (kind) {
            0 -> {
                val item = items[index] as Conversation
                archivedConversationItem(
                    conversation = item,
                    onClick = { onToggle(item) },
                    onLongClick = { onAction(item) },
                )
            }
            1 -> {
                val item = items[index] as GroupMember
                // onToggle 在成员列表中返回是否选中
                val sel = onToggle(item) as Boolean
                // The click action is remembered, keyed on the callback and member, so it is
                // rebuilt only when either one changes.
                SelectableMemberItem(item, sel, remember(onAction, item) { MemberClickAction(onAction, item, 0) })
                MemberSelectionDivider()
            }
            else -> {
                val item = items[index] as Moment
                // Both moment callbacks are remembered per item, with 0 and 1 passed so the two
                // wrappers stay distinct.
                momentItem(item, remember(onToggle, item) { MomentCallback(onToggle, item, 0) }, remember(onAction, item) { MomentCallback(onAction, item, 1) })
            }
        }
    }
}
