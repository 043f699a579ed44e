/*
 * Draws the same icon twice with opposite tints, so that alpha cross-fades between a white layer
 * and a dark layer.
 */
package app.moments.friends

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/** 渐变图标：白色与深色两层图标按 alpha 交叉淡变 */
@Composable
private fun FadingTopBarIcon(alpha: Float, icon: ImageVector, contentDescription: String?) {
    // Only this layer has a contentDescription, so the icon is described once. At alpha 0 it is
    // fully white, and at alpha 1 it is invisible.
    Icon(
        icon, contentDescription,
        modifier = Modifier.size(DismissIconSize),
        tint = Color.White.copy(alpha = 1f - alpha)
    )
    Icon(
        icon, null,
        modifier = Modifier.size(DismissIconSize),
        tint = Color(0xFF111111).copy(alpha = alpha)
    )
}
