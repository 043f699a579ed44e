/*
 * Draws a small grey clear icon with the content description "清空".
 */
package app.group.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
private fun ClearIconLambda() {
    // The positional arguments are image vector, content description, modifier and tint, so the
    // grey colour tints the icon.
    Icon(
        Icons.Default.Clear,
        "清空",
        Modifier.size(16.dp),
        Color(0xFF8A8A8A)
    )
}
