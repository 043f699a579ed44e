/*
 * Shows a system message string as small Material 3 text in the theme's onSurfaceVariant colour,
 * padded 16dp horizontally and 6dp vertically.
 */
package app.chat.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.garvira.zone.app.util.TextSanitizer

class SystemMessageTextContent(@JvmField val text: String) {
    @Composable
    operator fun invoke() {
        Text(
            text = TextSanitizer.sanitize(text),
            modifier = Modifier.padding(16.dp, 6.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}
