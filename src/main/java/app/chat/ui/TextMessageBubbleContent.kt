/*
 * Renders the body of a text message bubble. If the message quotes another one, a tappable quote
 * is shown on top, and the message content is shown below it after passing through TextSanitizer.
 */
package app.chat.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import chat.components.QuotedMessage
import com.garvira.zone.app.domain.model.Message
import com.garvira.zone.app.domain.model.ReplyToSnapshot
import com.garvira.zone.app.util.TextSanitizer

@Composable
internal fun TextMessageBubbleContent(
    message: Message,
    onReplyClick: (ReplyToSnapshot) -> Unit
) {
    Column(
        modifier = Modifier.padding(12.dp),
        verticalArrangement = Arrangement.Top
    ) {
        // Tapping the quote passes the same reply snapshot to onReplyClick, and the 8dp bottom
        // padding separates the quote from the text.
        message.replyTo?.let { replySnapshot ->
            QuotedMessage(
                replyTo = replySnapshot,
                onClick = { onReplyClick(replySnapshot) },
                modifier = Modifier.padding(bottom = 8.dp)
            )
        }

        // The raw message.content is never displayed directly; only the sanitizer's output reaches
        // the Text.
        val textContent = TextSanitizer.sanitize(message.content)

        Text(
            text = textContent,
            color = Color(0xFF333333),
            fontSize = 16.sp,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
