/*
 * Shows a conversation's title on one line, ellipsized on overflow; being private, it is reachable
 * only within this file.
 */
package chat.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow
import com.garvira.zone.app.domain.model.Conversation

@Composable
private fun ForwardConversationTitle(conversation: Conversation) {
    Text(
        text = conversation.title,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1
    )
}
