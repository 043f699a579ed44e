/*
 * Draws a fixed person glyph that takes no parameters, so callers can place it but cannot change
 * its size or tint, and its color follows whichever theme is active.
 */
package chat.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * 名片图标内容。
 *
 * 在居中对齐的 Box 中显示一个人形图标。
 * 该图标尺寸为 20.dp，颜色取自 [MaterialTheme.colorScheme.onPrimary]。
 */
@Composable
fun ContactCardIconContent() {
    Box(contentAlignment = Alignment.Center) {
        // A null content description marks the icon as decorative, so accessibility services do
        // not announce it.
        Icon(Icons.Default.Person, null, Modifier.size(20.dp), MaterialTheme.colorScheme.onPrimary)
    }
}
