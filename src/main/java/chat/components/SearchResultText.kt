/*
 * Shows the preview text of a message search result. Revoked messages and non-text types become
 * fixed bracketed labels, and text messages show their content. The result is drawn with the
 * keyword highlighted when it occurs, and as plain bodySmall text capped at two ellipsised lines
 * otherwise.
 */
package chat.components

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow
import app.call.ui.ComposeUtils
import com.garvira.zone.app.domain.model.Message
import com.garvira.zone.app.domain.model.MessageType

/** 显示搜索结果项的高亮文本。 */
class SearchResultText(
    private val message: Message,
    private val keyword: String
) {
    @Composable
    operator fun invoke() {
        // The revoked check comes first, so a revoked message shows "[消息已撤回]" whatever its type.
        val text = if (message.isRevoked) {
            "[消息已撤回]"
        } else {
            // This when is an expression with no else branch, so a new MessageType value will not
            // compile until a branch is added here.
            when (message.messageType) {
                MessageType.TEXT -> message.content
                MessageType.IMAGE -> "[图片]"
                MessageType.VIDEO -> "[视频]"
                // A null duration is shown as 0.
                MessageType.AUDIO -> ComposeUtils.concat("[语音] ", (message.duration ?: 0), "″")
                MessageType.FILE -> "[文件] " + (message.fileName ?: "")
                MessageType.CONTACT_CARD -> "[名片]"
                MessageType.FAVORITE -> "[收藏转发]"
                MessageType.RTC_CALL -> "[通话]"
                MessageType.SYSTEM -> "[系统消息]"
            }
        }
        // The match ignores case, so the keyword "hi" still highlights "Hi there". A blank keyword
        // always falls through to plain text.
        if (keyword.isNotBlank() && text.contains(keyword, ignoreCase = true)) {
            HighlightedText(text = text, keyword = keyword)
        } else {
            Text(
                text = text,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}
