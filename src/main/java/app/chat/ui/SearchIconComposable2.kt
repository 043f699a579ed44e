/*
 * Draws the Material search icon tinted with mutedTextColor; the null content description marks it
 * as decorative.
 */
package app.chat.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
private fun SearchIconComposable2() {
    Icon(
        Icons.Default.Search,
        contentDescription = null,
        tint = mutedTextColor
    )
}
