/*
 * Draws a row padded 8dp horizontally and 4dp vertically, holding two texts spaced 4dp apart and
 * centred vertically. The first is em at 16sp and the second is ct as a number at 12sp.
 */
package chat.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class ReactionChipContent(private val em: String, private val ct: Int,
                          private val ih: Boolean) {
    @Composable
    operator fun invoke() {
        Row(Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
            Arrangement.spacedBy(4.dp), Alignment.CenterVertically) {
            Text(em, fontSize = 16.sp)
            Text(ct.toString(),
                color = if (ih) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 12.sp, fontWeight = if (ih) FontWeight.Bold else
                    FontWeight.Normal
            )
        }
    }
}
