/*
 * Builds the content of one history row as a RowScope lambda that the caller places inside a Row.
 * This lets the weighted column claim all space not taken by the trailing timestamp.
 */
package app.chat.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.garvira.zone.app.domain.model.Message

// 历史消息行的内容：发送者名称、消息内容和时间
private fun MessageHistoryRowContent(
    message: Message
): @Composable RowScope.() -> Unit = {
    Column(
        modifier = Modifier.weight(1f),
        verticalArrangement = Arrangement.Top
    ) {
        // Falls back from nickname to username, then to a label built from senderId, whenever
        // senderInfo or the preferred field is null.
        Text(
            text = message.senderInfo?.nickname ?: message.senderInfo?.username ?: "用户${message.senderId}",
            color = onSurfaceColor,
            fontSize = 15.sp,
            fontWeight = FontWeight.Medium,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        Spacer(Modifier.height(5.dp))
        // The body is capped at two lines and the name at one, which keeps rows at a bounded
        // height.
        Text(
            text = message.content,
            color = mutedTextColor,
            fontSize = 14.sp,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis
        )
    }
    Text(
        text = formatTimestamp(message.createdAt),
        color = mutedTextColor,
        fontSize = 12.sp
    )
}
