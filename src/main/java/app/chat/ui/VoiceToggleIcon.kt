/*
 * Icon for the input-mode toggle: it shows the expanded-emoji drawable while showEmojiPanel is
 * true and the microphone drawable otherwise, each with its matching content description. Reading
 * showEmojiPanel.value here makes the icon recompose when that state changes.
 */
package app.chat.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.jiexinmishi.securechat.R

class VoiceToggleIcon(
    val inputEnabled: Boolean,
    val active: Boolean,
    val showEmojiPanel: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Icon(
            painterResource(
                if (showEmojiPanel.value)
                    R.drawable.ic_message_emoji_expanded
                else R.drawable.ic_message_mic
            ),
            contentDescription = if (showEmojiPanel.value) {
                "切换键盘"
            } else "切换语音",
            modifier = Modifier.size(35.dp),
            tint =  if (inputEnabled && !active) {
                // The normal tint applies only when input is enabled and not active.
                MaterialTheme.colorScheme.onSurfaceVariant
            } else {
                // Any other case uses onSurface at 38% alpha, which gives the icon a disabled
                // look.
                MaterialTheme.colorScheme.onSurface.copy(alpha = 0.38f)
            }
        )
    }
}
