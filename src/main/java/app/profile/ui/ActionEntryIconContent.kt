/*
 * Draws a 24dp icon from the given painter with no content description. When
 * fallbackToUnspecifiedIfNull is true, the tint argument is ignored and Color.Unspecified leaves
 * the painter's own colours unchanged.
 */
package app.profile.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp

@Composable
internal fun ActionEntryIconContent(
    tint: Color,
    fallbackToUnspecifiedIfNull: Boolean,
    painter: Painter
) {
    Icon(
        painter = painter,
        contentDescription = null,
        modifier = Modifier.size(24.dp),
        tint = if (fallbackToUnspecifiedIfNull) Color.Unspecified else tint
    )
}
