/*
 * Defines the shared chat colours and a contact-card bubble. ContactCardBubble draws a flat white
 * rounded card holding a row with an avatar on the left and two lines of text on the right. Taps
 * and long presses anywhere on that row go to the caller's callbacks. The ChatBubbles object reads
 * its values from the top-level colours, so editing those constants also changes the object's
 * values.
 */
package chat.components

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garvira.zone.app.domain.model.Message

/**
 * Colours use the 0xAARRGGBB form. For example, 0xFF333333 is fully opaque (alpha 0xFF) with 0x33
 * in each of red, green and blue, which gives a dark grey.
 */
val WhiteColor: Color = Color.White
val LanternColor: Color = Color(0xFF333333)
val IronColor: Color = Color(0xFF999999)
val DividerColor: Color = Color(0xFFEAEAEA)

/** The card bubble's colours as ContactCardBubbleContent names them. */
object ChatBubbles {
    val accentColor: Color = LanternColor
    val borderColor: Color = DividerColor
    val surfaceColor: Color = IronColor
}

@Composable
fun ContactCardBubble(
    message: Message,
    isSelf: Boolean,
    contactAvatarPath: String? = null,
    contactNickname: String? = null,
    onNavigate: (() -> Unit)? = null,
    onLongPress: () -> Unit = {}
) {
    // One shape object is shared by all four corners, each with a 12dp radius.
    val bubbleShape = RoundedCornerShape(12.dp)

    // Both elevations are 0dp, so the card gets no shadow.
    Surface(
        shape = bubbleShape,
        color = WhiteColor,
        shadowElevation = 0.dp,
        tonalElevation = 0.dp
    ) {
        // pointerInput comes before padding, so the whole padded area, not only the inner content,
        // reacts to touches.
        Row(
            modifier = Modifier
                .pointerInput(Unit) {
                    // The detector is keyed on Unit, so it is not restarted when recomposition
                    // passes new callbacks. A tap does nothing when onNavigate is null, while a
                    // long press always calls onLongPress, which defaults to a no-op.
                    detectTapGestures(
                        onTap = { onNavigate?.invoke() },
                        onLongPress = { onLongPress() }
                    )
                }
                .padding(14.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 头像
            UserAvatar(
                avatarPath = contactAvatarPath,
                fallbackText = contactNickname.orEmpty(),
                size = 44.dp,
                textSizeSp = 18f,
                modifier = Modifier
            )
            // 文字
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(0.dp)) {
                // This fixed caption is grey, 13sp text with an 18sp line height.
                Text(text = "我来给你发我的ChatID了，请查看", color = IronColor, fontSize = 13.sp, lineHeight = 18.sp)
                // When contactNickname is null, orEmpty gives an empty string, so this line still
                // takes up its height instead of disappearing.
                Text(text = contactNickname.orEmpty(), color = LanternColor, fontSize = 16.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Monospace, overflow = TextOverflow.Ellipsis)
            }
        }
    }
}
