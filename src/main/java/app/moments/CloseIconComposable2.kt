/*
 * Draws a 28 dp close icon inside a 1.5 dp circular border, using one color value for both the
 * border and the tint.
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

@Composable
private fun CloseIconComposable2() {
    val closeIcon = Icons.Default.Close
    val closeDescription = "关闭"
    val closeSize = 28.dp
    val closeBorderWidth = 1.5.dp
    val closeBorderColor = Color(0xFF333333)
    val closePadding = 4.dp
    val closeTint = Color(0xFF333333)
    // Padding is chained after the border, so the 4 dp inset shrinks the glyph inside the ring
    // rather than growing the ring beyond 28 dp.
    Icon(
        imageVector = closeIcon,
        contentDescription = closeDescription,
        modifier = Modifier
            .size(closeSize)
            .border(closeBorderWidth, closeBorderColor, CircleShape)
            .padding(closePadding),
        tint = closeTint
    )
}
