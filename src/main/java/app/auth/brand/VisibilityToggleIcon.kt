/*
 * Trailing icon for a password field that reads the shared visibility state during composition, so
 * it recomposes whenever that state flips.
 */
package app.auth.brand

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class VisibilityToggleIcon(
    private val passwordVisible: MutableState<Boolean>
) : @androidx.compose.runtime.Composable () -> Unit {
    @androidx.compose.runtime.Composable
    override fun invoke() {
        Icon(
            imageVector = if (passwordVisible.value) Icons.Default.Visibility else Icons.Default.VisibilityOff,
            contentDescription = null,
            modifier = Modifier.size(22.dp),
            tint = accentColor
        )
    }
}
