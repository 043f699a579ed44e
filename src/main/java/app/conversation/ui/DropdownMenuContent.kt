/*
 * Wraps moreActionsMenu so that choosing any of its four entries first runs the caller's callback
 * and then closes the menu by setting the shared menuExpanded state to false.
 */
package app.conversation.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * 下拉菜单内容组件
 * @param expanded 菜单是否展开
 * @param onMembersClick 点击成员回调
 * @param onShareInfoClick 点击共享信息回调
 * @param onReportClick 点击举报回调
 * @param onBlockClick 点击屏蔽回调
 * @param menuExpanded 菜单展开状态
 */
internal class DropdownMenuContent(
    private val expanded: Boolean,
    private val onMembersClick: () -> Unit,
    private val onShareInfoClick: () -> Unit,
    private val onReportClick: () -> Unit,
    private val onBlockClick: () -> Unit,
    private val menuExpanded: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        // Visibility comes from expanded, while menuExpanded is only written, so the menu closes
        // after a click only if the caller derives expanded from menuExpanded.
        moreActionsMenu(
            expanded = expanded,
            onMembersClick = { onMembersClick(); menuExpanded.value = false },
            onShareInfoClick = { onShareInfoClick(); menuExpanded.value = false },
            onReportClick = { onReportClick(); menuExpanded.value = false },
            onBlockClick = { onBlockClick(); menuExpanded.value = false }
        )
    }
}
