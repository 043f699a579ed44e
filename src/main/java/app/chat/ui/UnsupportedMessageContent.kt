/*
 * Shows placeholder text for message types that are not supported. `isSelf` picks `onPrimary`,
 * otherwise `onSurface`, both at 0.6 alpha, with 12dp padding and `bodyMedium` style.
 */
package app.chat.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * 未支持的消息类型的简单占位，提示用户。
 */
@Composable
internal fun UnsupportedMessageContent(isSelf: Boolean) {
    Text(
        text = "[暂不支持的消息类型]",
        modifier = Modifier.padding(12.dp),
        color = if (isSelf) {
            MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.6f)
        } else {
            MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f)
        },
        style = MaterialTheme.typography.bodyMedium
    )
}
