/*
 * Draws the expansion icon for the message input bar, labelled by whether the action area is open
 * and dimmed when the bar is disabled or read-only.
 */
package app.chat.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.jiexinmishi.securechat.R

@Composable
internal fun MessageInputBarIcon(
    isActionAreaOpen: Boolean,
    isEnabled: Boolean,
    isReadOnly: Boolean
) {
    Icon(
        painter = painterResource(R.drawable.ic_message_expansion),
        contentDescription = if (isActionAreaOpen) "关闭面板" else "更多",
        modifier = Modifier.size(35.dp),
        tint = if (isEnabled && !isReadOnly) {
            MaterialTheme.colorScheme.onSurfaceVariant
        } else {
            MaterialTheme.colorScheme.onSurface.copy(alpha = 0.38f)
        }
    )
}
