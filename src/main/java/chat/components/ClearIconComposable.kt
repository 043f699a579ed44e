/*
 * Holds one reusable composable lambda that draws the filled Material clear icon with a fixed
 * content description.
 */
package chat.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

object ClearIconComposable {
    val instance = @Composable {
        Icon(Icons.Default.Clear, contentDescription = "清除")
    }
}
