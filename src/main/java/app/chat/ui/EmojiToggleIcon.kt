/*
 * Shows the emoji toggle icon, picking the expanded or normal drawable and the matching
 * description from emojiExpanded, and dimming it when input is unavailable.
 */
package app.chat.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.jiexinmishi.securechat.R

@Composable
fun EmojiToggleIcon(enabled: Boolean, locked: Boolean, emojiExpanded: MutableState<Boolean>) {
    // The icon is fully opaque only when enabled and not locked; any other combination gives 0.38.
    // The Unspecified tint keeps the drawable's own colors.
    Icon(
        painter = painterResource(
            if (emojiExpanded.value) {
                R.drawable.ic_message_emoji_expanded
            } else {
                R.drawable.ic_message_emoji_normal
            }
        ),
        contentDescription =
            if (emojiExpanded.value) "收起表情" else "展开表情",
        modifier = Modifier
            .size(35.dp)
            .alpha(if (enabled && !locked) 1f else 0.38f),
        tint = Color.Unspecified
    )
}
