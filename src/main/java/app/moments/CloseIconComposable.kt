/*
 * Draws a 22 dp outlined close icon. It uses the shared highlight color when constructed with
 * highlighted true, and a fixed color otherwise; calling the instance inside composition renders
 * it.
 */
package app.moments

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

class CloseIconComposable(private val highlighted: Boolean) {
    @Composable
    operator fun invoke() {
        val highlightColor = if (highlighted) {
            DateUtils.highlightColor
        } else {
            Color(0xFFC8C8C8)
        }
        // A null content description marks the icon as decorative, so accessibility services skip
        // it.
        Icon(
            imageVector = Icons.Outlined.Close,
            contentDescription = null,
            modifier = Modifier.size(22.dp),
            tint = highlightColor
        )
    }
}
