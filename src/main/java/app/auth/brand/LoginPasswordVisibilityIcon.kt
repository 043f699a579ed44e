/*
 * Draws the eye icon for a login password field, picking the icon and its content description from
 * visibleState, at 22 dp in a fixed grey tint.
 */
package app.auth.brand

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

class LoginPasswordVisibilityIcon(
    private val visibleState: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        // Reading visibleState.value during composition subscribes this icon to the state, so
        // toggling it elsewhere recomposes with the other icon; true shows Visibility with the
        // hide-password description.
        Icon(
            imageVector = if (visibleState.value) Icons.Default.Visibility else Icons.Default.VisibilityOff,
            contentDescription = if (visibleState.value) "隐藏密码" else "显示密码",
            modifier = Modifier.size(22.dp),
            tint = Color(0xFFB0B0B0)
        )
    }
}
