/*
 * Draws the Material MoreVert icon, with a content description for screen readers, as a callable
 * composable object.
 */
package app.group.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

object MoreIconComposable {
    @Composable
    operator fun invoke() {
        Icon(
            Icons.Default.MoreVert,
            contentDescription = "更多"
        )
    }
}
