/*
 * Shows a 35 dp icon button in a row that calls onBack when tapped, with NavIconContent given null
 * as its icon.
 */
package app.moments

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun RowScope.BackButtonContent(
    onBack: () -> Unit
) {
    IconButton(
        onClick = onBack,
        modifier = Modifier.size(35.dp)
    ) {
        NavIconContent(
            null
        )
    }
}
