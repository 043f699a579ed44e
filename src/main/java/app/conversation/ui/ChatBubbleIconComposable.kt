/*
 * Draws a small outlined chat-bubble icon, 16 dp square, tinted with the theme's outline colour.
 */
package app.conversation.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChatBubbleOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object ChatBubbleIconComposable {
    @Composable
    operator fun invoke() {
        // The null content description makes screen readers skip the icon, so nearby text must
        // carry its meaning.
        Icon(
            imageVector = Icons.Default.ChatBubbleOutline,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = MaterialTheme.colorScheme.outline
        )
    }
}
