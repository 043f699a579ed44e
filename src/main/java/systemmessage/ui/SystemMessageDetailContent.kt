/*
 * Renders the body of one system message: a centered notice when there is no message, otherwise a
 * scrolling column with an optional 16:9 cover, the sanitized title, the date when it formats to
 * non-blank text, and the sanitized formatted content. The scaffold padding is applied before the
 * scroll and the 18/16 dp margins after it, so the margins scroll with the content while the outer
 * insets stay fixed.
 */
package systemmessage.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.garvira.zone.app.domain.model.SystemMessage
import com.garvira.zone.app.util.TextSanitizer

@Composable
internal fun SystemMessageDetailContent(
    padding: PaddingValues,
    message: SystemMessage?
) {
    // A null message fills the padded area with a centered notice rather than leaving the screen
    // empty.
    if (message == null) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
            contentAlignment = Alignment.Center
        ) {
            Text("消息不存在", color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        // Returning here keeps the column below from also being composed for a null message.
        return
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(padding)
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 18.dp, vertical = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Null, empty or whitespace-only cover URLs skip both the cover and its 18 dp spacer, so
        // the title starts at the top.
        if (!message.coverUrl.isNullOrBlank()) {
            SystemMessageCover(
                coverUrl = message.coverUrl,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(16f / 9f)
                    .clip(RoundedCornerShape(8.dp))
            )
            Spacer(modifier = Modifier.height(18.dp))
        }
        Text(
            text = TextSanitizer.sanitize(message.title),
            color = MaterialTheme.colorScheme.onSurface,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleLarge
        )
        val date = message.createdAt.formatDate()
        // When the date is blank its 8 dp spacer is skipped too, so the title is followed directly
        // by the 20 dp gap.
        if (date.isNotBlank()) {
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = date,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelMedium
            )
        }
        Spacer(modifier = Modifier.height(20.dp))
        // Formatting runs before sanitizing, so the sanitizer sees the formatted text rather than
        // the raw content.
        Text(
            text = TextSanitizer.sanitize(formatContent(message.content)),
            modifier = Modifier.fillMaxWidth(),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyLarge,
            lineHeight = 24.sp
        )
    }
}
