/*
 * Composable function object that picks a 20dp icon from the message's type and draws it centered,
 * tinted with the theme's onSecondaryContainer color.
 */
package chat.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChatBubbleOutline
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.InsertDriveFile
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.TextSnippet
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import com.garvira.zone.app.domain.model.Message
import com.garvira.zone.app.domain.model.MessageType

/**
 * 每种消息类型对应的图标实现类
 */
class MessageTypeIcon(
    val message: Message
) {
    @Composable
    operator fun invoke() {
        // Six types have their own icon, for example CONTACT_CARD shows a person, and every other
        // type falls back to the chat bubble outline.
        val icon: ImageVector = when (message.messageType) {
            MessageType.TEXT -> Icons.Default.TextSnippet
            MessageType.IMAGE -> Icons.Default.Image
            MessageType.AUDIO -> Icons.Default.Mic
            MessageType.VIDEO -> Icons.Default.Videocam
            MessageType.FILE -> Icons.Default.InsertDriveFile
            MessageType.CONTACT_CARD -> Icons.Default.Person
            else -> Icons.Default.ChatBubbleOutline
        }
        // The Box centers the icon when the parent imposes a minimum size larger than 20dp.
        Box(contentAlignment = Alignment.Center) {
            // A null contentDescription marks the icon as decorative, so accessibility services
            // skip it.
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = MaterialTheme.colorScheme.onSecondaryContainer
            )
        }
    }
}
