/*
 * Draws the standard filled Clear icon at a fixed 16 dp, with a non-empty content description so
 * screen readers can announce it.
 */
package app.conversation.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun ClearIconContent() {
    Icon(Icons.Default.Clear, contentDescription = "清空", modifier = Modifier.size(16.dp))
}
