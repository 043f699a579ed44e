/*
 * Builds composable content chosen by kind: 0 shows ConversationListPlaceholder, and every other
 * value shows MomentDetailEmpty.
 */
package app.conversation.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.moments.friends.MomentDetailEmpty

// kind 0: 会话列表占位内容；其他: 动态详情的空状态
private fun ComposableWrapperLambda(
    modifier: Modifier,
    onAction: () -> Unit,
    kind: Int
): @Composable () -> Unit = {
    when (kind) {
        // Only kind 0 reaches this branch; negative values fall to else.
        0 -> ConversationListPlaceholder(modifier, onAction)
        else -> MomentDetailEmpty(onAction, modifier)
    }
}
