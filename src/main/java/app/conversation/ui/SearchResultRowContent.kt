/*
 * Builds the content lambda for a search result row: the title on one line and, for official or
 * self conversations, a 6 dp gap followed by officialBadge.
 */
package app.conversation.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.garvira.zone.app.domain.model.Conversation
import com.garvira.zone.app.domain.model.ConversationType

fun SearchResultRowContent(
    conversation: Conversation,
    title: String,
): @Composable () -> Unit = {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // Weight with fill false lets a long title shrink and ellipsize so the trailing badge
        // stays visible, while a short title keeps its natural width.
        Text(
            text = title,
            modifier = Modifier.weight(1f, fill = false),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        if (conversation.isOfficial || conversation.type == ConversationType.SELF) {
            Spacer(modifier = Modifier.width(6.dp))
            officialBadge()
        }
    }
}
