/*
 * Renders a filled close icon at a fixed 24 dp, tinted from AutoLoginEffect.iconTint, by calling
 * the object as if it were a composable function.
 */
package app.almanac

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object CloseIconContent {
    @Composable
    operator fun invoke() {
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = "\u5173\u95ed",
            modifier = Modifier.size(24.dp),
            tint = AutoLoginEffect.iconTint,
        )
    }
}
