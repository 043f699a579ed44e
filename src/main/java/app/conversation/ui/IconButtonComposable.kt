package app.conversation.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import app.group.ui.ActionItem

/**
 * 图标按钮组件
 * @param icon 图标
 * @param contentDescription 内容描述（用于无障碍）
 * @param onClick 点击回调
 * @param isEnabled 是否启用
 */
internal class IconButtonComposable(
    private val icon: ImageVector,
    private val contentDescription: String,
    private val onClick: () -> Unit,
    private val isEnabled: Boolean
) {
    @Composable
    operator fun invoke() {
        // Forwards every argument unchanged. The class only holds them so the call can be made
        // later through invoke.
        ActionItem(
            icon = icon,
            contentDescription = contentDescription,
            onClick = onClick,
            isEnabled = isEnabled
        )
    }
}

/**
 * 图标操作项组件
 * @param icon 图标
 * @param contentDescription 内容描述（用于无障碍）
 * @param isEnabled 是否启用
 * @param onClick 点击回调
 */
internal class IconActionItemComposable(
    private val icon: ImageVector,
    private val contentDescription: String,
    private val isEnabled: Boolean,
    private val onClick: () -> Unit
) {
    @Composable
    operator fun invoke() {
        // Takes the same values as IconButtonComposable, but its constructor puts isEnabled before
        // onClick, so positional callers must keep that order.
        IconActionItem(
            icon = icon,
            contentDescription = contentDescription,
            onClick = onClick,
            isEnabled = isEnabled
        )
    }
}
