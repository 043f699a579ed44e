/*
 * Draws a Material clear icon with a fixed content description and a fixed opaque gray tint.
 */
package friends.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
fun clearIcon() {
    Icon(
        imageVector = Icons.Default.Clear,
        contentDescription = "清空",
        tint = Color(0xFF8E8E93)
    )
}
