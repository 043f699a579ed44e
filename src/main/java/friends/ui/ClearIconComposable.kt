/*
 * Singleton composable that draws the clear icon at 16 dp with a fixed tint and an accessibility
 * description, so it can be passed wherever a plain composable slot is expected.
 */
package friends.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Suppress("FunctionName")
internal object ClearIconComposable : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Icon(
            imageVector = Icons.Default.Clear,
            contentDescription = "清空",
            modifier = Modifier.size(16.dp),
            tint = Color(0xFFAFB0B2),
        )
    }
}
