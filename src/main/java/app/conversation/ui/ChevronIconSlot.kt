/*
 * Holds one shared composable lambda that draws a right-pointing chevron icon with no content
 * description, tinted with the theme's onSurfaceVariant colour at half opacity.
 */
package app.conversation.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

object ChevronIconSlot {

    val instance: @Composable () -> Unit = {
        Icon(
            Icons.Default.ChevronRight,
            null,
            tint = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.5f),
        )
    }
}
