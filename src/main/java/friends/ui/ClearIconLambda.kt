/*
 * Draws a 16 dp Clear icon from the default Material icon set, with a content description; the
 * companion keeps one shared instance for reuse.
 */
package friends.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

private class ClearIconLambda {
    companion object {
        val instance = ClearIconLambda()
    }
    @androidx.compose.runtime.Composable
    operator fun invoke() { Icon(Icons.Default.Clear, "清空", Modifier.size(16.dp)) }
}
