/*
 * Draws the emoji/keyboard switch icon, choosing both the drawable and the content description
 * from the same emojiExpanded state so they always match; disabled only fades it to 38% alpha.
 */
package app.moments.friends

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

// Icon of the emoji / keyboard switch in the comment input; dimmed while disabled.
@Composable
internal fun EmojiToggleIcon(emojiExpanded: MutableState<Boolean>, disabled: Boolean) {
    // The Color.Unspecified tint keeps the drawables' own colors instead of one theme tint, and
    // the icon has no click handler of its own.
    Icon(
        painter = painterResource(
            if (emojiExpanded.value) {
                R.drawable.ic_message_emoji_expanded
            } else {
                R.drawable.ic_message_emoji_normal
            },
        ),
        contentDescription = if (emojiExpanded.value) "切换键盘" else "打开表情",
        modifier = Modifier.size(35.dp).alpha(if (disabled) 0.38f else 1.0f),
        tint = Color.Unspecified,
    )
}
