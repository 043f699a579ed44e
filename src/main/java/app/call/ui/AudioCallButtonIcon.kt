/*
 * Renders a vector icon at a fixed 30dp size, taking the image, tint and accessibility description
 * from the caller so call buttons share one icon size.
 */
package app.call.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

@Composable
private fun AudioCallButtonIcon(
    icon: ImageVector,
    contentDescription: String,
    tint: Color
) {
    Icon(
        imageVector = icon,
        contentDescription = contentDescription,
        modifier = Modifier.size(30.dp),
        tint = tint
    )
}
