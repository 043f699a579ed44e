/*
 * Draws the filled notifications icon in the theme primary colour, with 14 dp padding on every
 * side.
 */
package systemmessage.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun NotificationIconLambda() {
    // A null contentDescription means screen readers skip this icon.
    Icon(
        Icons.Default.Notifications,
        contentDescription = null,
        modifier = Modifier.padding(14.dp),
        tint = MaterialTheme.colorScheme.primary,
    )
}
