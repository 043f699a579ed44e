/*
 * Composable lambda that renders ForwardDialog with its stored items, tint, callbacks and enabled
 * flag.
 */
package chat.components

import androidx.compose.runtime.Composable

/**
 * 选择器列表内容包装类
 *
 * 用于传递选择器列表内容
 */
class SelectableListContent(
    val items: List<*>,
    val tint: Long,
    val onSelect: (Any?) -> Unit,
    val onClearSelection: () -> Unit,
    val isEnabled: Boolean,
    val onLongPress: (Any?) -> Unit,
    // 重组时传入的变更标记与默认参数标记
    val changed: Int,
    val defaults: Int
) : @Composable () -> Unit {
    /**
     * The fields are read-only, so showing other items or callbacks needs a new instance.
     */
    @Composable
    override fun invoke() {
        // 使用转发对话框渲染选择器列表
        ForwardDialog(
            items = items,
            tint = tint,
            onSelect = onSelect,
            onClearSelection = onClearSelection,
            isEnabled = isEnabled,
            onLongPress = onLongPress
        )
    }
}
