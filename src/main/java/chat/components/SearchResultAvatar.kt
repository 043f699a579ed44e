/*
 * Draws a 40dp surface using the theme's small shape and secondary container color, and places
 * inside it whatever MessageTypeIcon draws for the given message.
 */
package chat.components

import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.garvira.zone.app.domain.model.Message

@Composable
internal fun SearchResultAvatar(message: Message) {
    Surface(
        modifier = Modifier.size(40.dp),
        shape = MaterialTheme.shapes.small,
        color = MaterialTheme.colorScheme.secondaryContainer
    ) {
        MessageTypeIcon(message)
    }
}
