package chat.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.garvira.zone.app.domain.model.ReplyToSnapshot

/**
 * 引用消息预览组件
 *
 * 展示被引用消息的 [ReplyToSnapshot] 快照信息。
 *
 * 状态处理：
 *  - replyTo.isRevoked == true → 显示"[消息已撤回]"
 *  - replyTo.isDeleted == true → 显示"[消息已删除]"
 *  - 正常快照 → 显示原消息预览（preview 字段）
 *
 * @param replyTo 被引用消息的快照
 * @param onClick 点击回调（null 时不响应点击）
 * @param modifier 修饰符
 */
@Composable
fun QuotedMessage(
    replyTo: ReplyToSnapshot,
    onClick: (() -> Unit)? = null,
    modifier: Modifier = Modifier
) {
    // 根据快照状态决定显示内容
    val displayText = when {
        // 情况 1：被引用消息已撤回
        replyTo.isRevoked -> "[消息已撤回]"
        // 情况 2：被引用消息已删除
        replyTo.isDeleted -> "[消息已删除]"
        // 情况 3：正常状态，显示消息预览
        else -> replyTo.preview
    }

    // Revoked wins over deleted when both flags are set. Clip comes before clickable so the press
    // ripple stays inside the 8dp corners; a null onClick adds no click handling.
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier),
        color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f),
        tonalElevation = 0.dp,
        shadowElevation = 0.dp,
        content = { QuotedMessageLambda(replyTo, displayText)() }
    )
}
