/*
 * Draws a 28 dp close icon from the default Material icon set, with "关闭" as its content
 * description.
 */
package app.moments

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
private fun CloseIconComposable3() {
            Icon(
                Icons.Default.Close,
                "关闭",
                Modifier.size(28.dp),
                Color(0xFF333333)
            )
    }
