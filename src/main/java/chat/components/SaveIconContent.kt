/*
 * Draws the outlined SaveAlt icon, tinted gray while ch holds true and white otherwise. Because ch
 * is a MutableState, the tint updates whenever its value changes.
 */
package chat.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.SaveAlt
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

class SaveIconContent(private val ch: MutableState<Boolean>) {
    @Composable
    operator fun invoke() {
        Icon(Icons.Outlined.SaveAlt, "保存到相册", tint = if (ch.value) Color.Gray else
            Color.White
        )
    }
}
