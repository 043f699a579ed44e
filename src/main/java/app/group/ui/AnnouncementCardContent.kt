/*
 * Renders a group announcement card row: a tinted notification icon, a title with a preview of the
 * announcement text, and a trailing arrow icon. The preview is shortened by truncate, turned into
 * a String and trimmed, then capped at two lines with an ellipsis.
 */
package app.group.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import text.truncate

@Composable
private fun AnnouncementCardContent(announcement: String) {
    Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(
            Icons.Default.Notifications,
            contentDescription = "公告",
            tint = MaterialTheme.colorScheme.primary
        )
        Spacer(modifier = Modifier.width(12.dp))
        // weight(1f) lets the text column take all the width left after both icons, which keeps
        // the arrow at the row's end however long the text is.
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
            Text(
                text = "群公告",
                style = MaterialTheme.typography.titleSmall
            )
            // Trimming after truncate removes leading and trailing whitespace, such as newlines,
            // so the two-line limit is not spent on blank space.
            val processed = announcement.truncate(63).toString().trim()
            Text(
                text = processed,
                style = MaterialTheme.typography.bodySmall,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
        }
        Icon(Icons.Default.KeyboardArrowRight, contentDescription = "查看")
    }
}
