/*
 * Lays out the body of one system message card inside a 12 dp padded column: a 16:9 cover with
 * rounded corners, the sanitized title and an optional sanitized description. The description uses
 * the intro, or the full content when the intro is blank, and is left out entirely when both are
 * blank.
 */
package systemmessage.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.garvira.zone.app.domain.model.SystemMessage
import com.garvira.zone.app.util.TextSanitizer

@Composable
internal fun ColumnScope.SystemMessageCardContent(
    message: SystemMessage,
) {
    Column(
        modifier = Modifier.padding(12.dp),
        verticalArrangement = Arrangement.Top,
    ) {
        // fillMaxWidth comes before aspectRatio, so the width is fixed first and the height
        // follows as width times 9/16. For example, 320 dp wide gives 180 dp tall, and clip then
        // rounds the corners of that box.
        SystemMessageCover(
            coverUrl = message.coverUrl,
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(16f / 9f)
                .clip(RoundedCornerShape(6.dp)),
        )
        Spacer(modifier = Modifier.height(12.dp))
        // Titles longer than two lines are cut off with an ellipsis.
        Text(
            text = TextSanitizer.sanitize(message.title),
            style = MaterialTheme.typography.titleMedium,
            color = MaterialTheme.colorScheme.onSurface,
            fontWeight = FontWeight.SemiBold,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
        // Fall back to the full content when there is no intro.
        val description = message.intro.trimOrEmpty().ifBlank { message.content.trimOrEmpty() }
        if (description.isNotBlank()) {
            // The spacer sits inside the check, so a missing description leaves no 6 dp gap under
            // the title.
            Spacer(modifier = Modifier.height(6.dp))
            Text(
                text = TextSanitizer.sanitize(description),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                maxLines = 3,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}
