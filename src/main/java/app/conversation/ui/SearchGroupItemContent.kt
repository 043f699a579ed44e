/*
 * Draws the header row of one message-search group. The label takes the leftover width, followed
 * by an optional badge, the match count and an expand arrow. The arrow reads the shared expanded
 * state, so any code that toggles that state also flips the icon on the next recomposition.
 */
package app.conversation.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.garvira.zone.app.domain.model.ConversationType

/**
 * 消息搜索分组项的头部内容
 * 展示会话名称、认证标识（SELF/官方会话）、相关消息条数和展开/收起图标
 */
class SearchGroupItemContent(
    private val label: String,
    private val group: MessageSearchGroup,
    private val expanded: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Weight 1f makes the label take up the remaining width, so a long name is cut off
            // with an ellipsis instead of pushing the count and the icon off the row.
            Text(
                text = label,
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.bodyLarge,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f),
            )
            // The badge and its spacers appear only for official conversations or the SELF type.
            // Other groups show the count right after the label.
            if (group.conversation.isOfficial || group.conversation.type == ConversationType.SELF) {
                Spacer(modifier = Modifier.width(6.dp))
                officialBadge()
                Spacer(modifier = Modifier.width(8.dp))
            }
            Text(
                text = "${group.totalCount} 条相关消息",
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            // There is no content description because the icon only reflects the expanded state.
            Icon(
                if (expanded.value) Icons.Default.ExpandLess else Icons.Default.ExpandMore,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}
