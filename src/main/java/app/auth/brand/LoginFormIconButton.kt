/*
 * Draws a 40 dp icon button that flips the shared password-visibility state.
 */
package app.auth.brand

import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun LoginFormIconButton(visibleState: MutableState<Boolean>): Unit {
    // Unkeyed remember builds the lambda once. It captures the state object, so each click reads
    // and flips the current value.
    val onClick = remember { { visibleState.value = !visibleState.value } }
    val modifier = Modifier.size(40.dp)
    IconButton(onClick = onClick, modifier = modifier) {
      LoginPasswordVisibilityIcon(visibleState)()
    }
}
