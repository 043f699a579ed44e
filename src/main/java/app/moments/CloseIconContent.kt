/*
 * Draws a close glyph inside a dark-gray circular ring. The border is applied before the padding,
 * so the ring follows the full 27 dp bounds while the glyph is inset 4 dp inside it.
 */
package app.moments

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal object CloseIconContent : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = "关闭",
            modifier = Modifier
                .size(27.dp)
                .border(1.5.dp, Color(0xFF33_3333), CircleShape)
                .padding(4.dp),
            tint = Color(0xFF33_3333),
        )
    }
}
