/*
 * Draws a 40dp icon button that toggles password visibility. The click handler comes from
 * ComposeUtils.visibilityToggle and the icon from RegisterPasswordVisibilityIcon, and both are
 * built on the same MutableState.
 */
package app.auth.brand

import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.call.ui.ComposeUtils

class PasswordVisibilityIcon(
    val visibilityState: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
        // remember has no key, so one toggle survives recompositions, and a different
        // visibilityState passed later would not rebuild it.
        val passwordToggle = remember {
            ComposeUtils.visibilityToggle(passwordVisible = visibilityState)
        }
        IconButton(
            onClick = passwordToggle,
            modifier = Modifier.size(40.dp),
            content = RegisterPasswordVisibilityIcon(visibilityState = visibilityState)
        )
    }
}
