/*
 * Places the reaction picker content in a full-width rounded card and passes both callbacks
 * straight through.
 */
package chat.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun ReactionPickerPanelLambda(
    onSelect: (String) -> Unit,
    onDismiss: () -> Unit
) {
    // The padding comes after fillMaxWidth, so the card sits 16 dp in from each edge, and the 8 dp
    // tonal elevation tints its surface.
    Surface(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        shape = RoundedCornerShape(16.dp),
        color = MaterialTheme.colorScheme.surface,
        tonalElevation = 8.dp
    ) {
        ReactionPickerContent(
            onSelect = onSelect,
            onDismiss = onDismiss
        )
    }
}
