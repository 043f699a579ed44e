/*
 * Renders a reply quote from a ReplyToSnapshot plus a separately supplied preview string. It draws
 * a rounded 3dp by 40dp bar in the primary color, then a column holding the sender name and the
 * preview. The snapshot supplies only the name and the revoked and deleted flags; the preview text
 * always comes from the text argument.
 */
package chat.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.garvira.zone.app.domain.model.ReplyToSnapshot

/**
 * 引用消息的 Lambda 实现。
 * 渲染引用消息的内容：左侧竖条 + 发送者名字 + 文本预览。
 */
class QuotedMessageLambda(
    private val snapshot: ReplyToSnapshot,
    private val text: String
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Alignment.Top pins the fixed-height bar and the name to the top edge, so a two-line
        // preview grows the row downward.
        Row(
            modifier = Modifier.padding(8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // 左侧竖条
            Box(
                modifier = Modifier
                    .width(3.dp)
                    .height(40.dp)
                    .background(
                        MaterialTheme.colorScheme.primary,
                        RoundedCornerShape(2.dp)
                    )
            )
            Spacer(modifier = Modifier.width(8.dp))
            // weight(1f) gives the column all width left after the bar and the 8dp spacer, so long
            // text is ellipsized instead of overflowing the row.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(2.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // The sender name is kept to a single line and ellipsized when too long.
                Text(
                    text = snapshot.senderName,
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.primary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                // The preview may wrap to two lines before it is cut off with an ellipsis.
                Text(
                    text = text,
                    style = MaterialTheme.typography.bodySmall,
                    color = if (snapshot.isRevoked || snapshot.isDeleted) {
                        // Either flag alone is enough to dim the preview to 60% alpha of
                        // onSurfaceVariant.
                        MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.6f)
                    } else {
                        MaterialTheme.colorScheme.onSurfaceVariant
                    },
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
            }
        }
    }
}
