/*
 * Holds a composable lambda drawing the vertical three-dot icon, tinted with textPrimary and given
 * a content description.
 */
package chat.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

private val moreIconContent = @Composable {
    Icon(
        Icons.Default.MoreVert, 
        contentDescription = "更多", 
        tint = textPrimary
    )
}
