/*
 * Draws one full-width action row: an icon followed by a text label. Both take the same tint, so
 * one color value restyles the whole row.
 */
package app.conversation.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

@Composable
fun ActionSheetItemContent(
    tint: Color,
    icon: ImageVector,
    label: String
) {
    // The 14dp vertical padding on each side plus the 22dp icon gives a minimum row height of 14 +
    // 22 + 14 = 50dp. The centering keeps the icon level with the label.
    androidx.compose.foundation.layout.Row(modifier = androidx.compose.ui.Modifier
        .fillMaxWidth()
        .padding(horizontal = 20.dp, vertical = 14.dp), verticalAlignment = androidx.compose.ui.Alignment.CenterVertically) {
        // The description is null because the label beside the icon already names the action.
        androidx.compose.material3.Icon(imageVector = icon, contentDescription = null, tint = tint, modifier = androidx.compose.ui.Modifier.size(22.dp))
        // The label starts 20 + 22 + 16 = 58dp from the row's left edge.
        androidx.compose.foundation.layout.Spacer(modifier = androidx.compose.ui.Modifier.width(16.dp))
        androidx.compose.material3.Text(text = label, color = tint, style = androidx.compose.material3.MaterialTheme.typography.bodyLarge)
    }
}
