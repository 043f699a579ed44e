/*
 * Singleton composable that draws the search icon at 26 dp with a fixed tint and an accessibility
 * description, so it can be passed wherever a plain composable slot is expected.
 */
package friends.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Suppress("FunctionName")
internal object SearchIconComposable : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Icon(
            imageVector = Icons.Default.Search,
            contentDescription = "搜索",
            modifier = Modifier.size(26.dp),
            tint = Color(0xFFB0B3B8),
        )
    }
}
