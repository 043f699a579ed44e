/*
 * Draws the default person icon at 32dp, tinted with the theme's onPrimaryContainer color and
 * centered in a Box that wraps it.
 */
package app.conversation.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.size
import androidx.compose.ui.unit.dp

/**
 * 头像图标的复用composable
 */
private val PersonIconLambda: @Composable () -> Unit = {
    Box(contentAlignment = Alignment.Center) {
        // The null contentDescription marks the icon as decorative for accessibility, and the Box
        // has no size modifier, so the icon's 32dp sets the overall size.
        Icon(
            imageVector = Icons.Default.Person,
            contentDescription = null,
            modifier = Modifier.size(32.dp),
            tint = MaterialTheme.colorScheme.onPrimaryContainer
        )
    }
}
