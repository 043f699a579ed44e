/*
 * Renders a settings label on one line in the surface-variant colour, and cuts overflowing text
 * with an ellipsis.
 */
package app.conversation.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow

class SettingsItemText(private val text: String) {
    @Composable
    fun Content() {
        Text(
            text = text,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
