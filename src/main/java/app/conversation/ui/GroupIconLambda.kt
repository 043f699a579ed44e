/*
 * Composable content that draws the Groups icon at 32 dp, centered in a Box and tinted with the
 * theme's onPrimaryContainer color.
 */
package app.conversation.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class GroupIconLambda() {
    @Composable
    operator fun invoke() {
        Box(contentAlignment = Alignment.Center) {
                // With contentDescription set to null, accessibility services treat this icon as
                // decorative and announce nothing for it.
                Icon(imageVector = Icons.Default.Groups, contentDescription = null, modifier = Modifier.size(32.dp), tint = MaterialTheme.colorScheme.onPrimaryContainer)
        }
    }
}
