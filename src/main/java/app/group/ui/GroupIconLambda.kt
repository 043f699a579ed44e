/*
 * Supplies a reusable composable slot that draws the group icon: a 26 dp Groups glyph centred in a
 * Box and tinted with the theme's onPrimaryContainer colour.
 */
package app.group.ui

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

internal val GroupIconLambda: @Composable () -> Unit = {
    Box(contentAlignment = Alignment.Center) {
        // With a null content description, accessibility services treat the icon as decorative.
        Icon(
            imageVector = Icons.Filled.Groups,
            contentDescription = null,
            modifier = Modifier.size(26.dp),
            tint = MaterialTheme.colorScheme.onPrimaryContainer
        )
    }
}
