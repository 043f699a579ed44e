/*
 * A 40dp icon button that flips a shared MutableState<Boolean> on each click, so whoever reads
 * that state sees the change.
 */
package app.auth.brand

import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class VisibilityToggleButton(val visible: MutableState<Boolean>) : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
        // Remembered so the same lambda survives recomposition. It reads visible at click time, so
        // each click inverts the current value.
        val onClick = remember { { visible.value = !visible.value } }
        IconButton(
            onClick = onClick,
            modifier = Modifier.size(40.dp),
        ) {
            VisibilityToggleIcon(visible)()
        }
    }
}
