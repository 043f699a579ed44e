/*
 * Renders a search result's sender name as a single medium-weight line, ellipsized when too long.
 */
package chat.components

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import com.garvira.zone.app.domain.model.Message

@Composable
internal fun SearchResultNameText(message: Message) {
    // Tries nickname, then username, then a fixed prefix plus senderId. A null senderInfo skips
    // straight to the prefix form, so senderId 42 ends with "42". An empty, non-null nickname is
    // still used.
    val senderDisplayName = message.senderInfo?.nickname ?: message.senderInfo?.username
        ?: ("用户" + message.senderId)
    Text(
        text = senderDisplayName,
        fontWeight = FontWeight.Medium,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = MaterialTheme.typography.bodyMedium
    )
}
