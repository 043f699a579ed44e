/*
 * Supplies the actions slot of a top app bar as a RowScope lambda: when showAction holds, it draws
 * one TextButton whose click handler, enabled flag and content all follow primary.
 */
package chat.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

/**
 * 转发选择器 TopAppBar 的 actions 实现。
 * 渲染 TextButton，带启用/禁用状态变化。
 */
class ForwardTopBarActions(
    private val showAction: Boolean,
    private val primary: Boolean,
    private val enabledWhenPrimary: Boolean,
    private val enabledWhenSecondary: Boolean,
    private val onPrimaryClick: () -> Unit,
    private val onSecondaryClick: () -> Unit
) : @Composable (RowScope.() -> Unit) {

    @Composable
    override fun invoke(rowScope: RowScope) {
        // When showAction is false nothing is emitted and the actions row stays empty.
        if (showAction) {
            // primary picks which flag applies; e.g. primary=false uses enabledWhenSecondary even
            // when enabledWhenPrimary is true.
            val enabled = if (primary) enabledWhenPrimary else enabledWhenSecondary
            TextButton(
                onClick = if (primary) onPrimaryClick else onSecondaryClick,
                enabled = enabled,
                content = DialogSlotLambda(primary, 0)
            )
        }
    }
}
