/*
 * Draws a 24 dp person icon centred in a Box, tinted with the theme's onPrimaryContainer colour.
 */
package chat.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun ContactSelectIconLambda() {
    Box(contentAlignment = Alignment.Center) {
        // The icon has a null contentDescription, so any accessible label has to come from the
        // control that hosts this composable.
        Icon(
            Icons.Default.Person,
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = MaterialTheme.colorScheme.onPrimaryContainer,
        )
    }
}
