/*
 * Draws the Material filled more-vertical icon with a fixed content description for accessibility.
 */
package app.chat.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
private fun MoreVertIconComposable() {
    Icon(imageVector = Icons.Default.MoreVert, contentDescription = "更多")
}
