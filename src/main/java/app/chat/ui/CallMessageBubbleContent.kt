/*
 * Draws the body of a call-record chat bubble as a horizontal row: the given text followed by a
 * call icon, both tinted with the same color. The row is capped at 220dp wide and padded on the
 * inside. Long text therefore wraps to two lines and then ellipsizes instead of pushing the icon
 * out of the row.
 */
package app.chat.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Call
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

// 通话记录气泡内容：说明文字 + 通话图标
@Composable
fun CallMessageBubbleContent(
    text: String,
    color: Color,
    isVideo: Boolean
) {

    Row(
        modifier = Modifier
            .widthIn(max = 220.dp)
            .padding(horizontal = 14.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Unweighted children are measured first. At most, the text gets 220 − 28 padding − 4
        // spacer − 20 icon = 168dp, and fill = false lets short text stay narrower.
        Text(
            text = text,
            color = color,
            style = MaterialTheme.typography.bodyLarge,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            modifier = Modifier.weight(1f, fill = false) // 主文本可缩小
        )
        Spacer(modifier = Modifier.width(4.dp))
        // isVideo changes only the accessibility description; the same outlined call icon is drawn
        // for voice and video calls.
        Icon(
            Icons.Outlined.Call,
            contentDescription = if (isVideo) "视频通话" else "语音通话",
            modifier = Modifier.size(20.dp),
            tint = color
        )
    }
}
