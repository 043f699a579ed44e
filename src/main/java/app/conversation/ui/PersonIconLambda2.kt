/*
 * Stored composable lambda that draws a person icon centred in a Box, tinted with the theme's
 * onSecondaryContainer colour.
 */
package app.conversation.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp

val PersonIconLambda2: @Composable () -> Unit = {
    androidx.compose.foundation.layout.Box(contentAlignment = Alignment.Center) {
        // A null contentDescription marks the icon as decorative, so accessibility services skip
        // it. The Box has no size of its own, so it wraps this 20dp icon.
        Icon(
            imageVector = Icons.Default.Person,
            contentDescription = null,
            modifier = androidx.compose.ui.Modifier.size(20.dp),
            tint = MaterialTheme.colorScheme.onSecondaryContainer
        )
    }
}
