package app.conversation.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import conversation.ConversationSettingsScreenFunctions

// 群成员块（GroupDesignMembersBlock）使用的文字颜色
internal val TextMain = Color(0xFF333333)
internal val IconSecondary = Color(0xFF767676)

/**
 * 群成员网格中的一格：成员、邀请或移除。长按与点击走同一入口。
 */
@Composable
fun GroupMemberGridCell(
    action: Action,
    onItemClick: (Action) -> Unit,
    onItemLongClick: (Action) -> Unit,
    onInviteClick: () -> Unit,
    onRemoveClick: () -> Unit
) {
    ConversationSettingsScreenFunctions(backgroundColor, TextMain).GroupMemberGridCell(
        item = action,
        isRemovable = { true },
        onItemClick = onItemClick,
        onInviteClick = onInviteClick,
        onDeleteClick = onRemoveClick
    )
}
