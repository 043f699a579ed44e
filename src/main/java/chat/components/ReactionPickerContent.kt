/*
 * Shows a title and a grid of every reaction in ReactionType.ALL. Picking a reaction reports it
 * through onSelect and then calls onDismiss, so the picker closes after one choice.
 */
package chat.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.garvira.zone.app.domain.model.ReactionType

@Composable
fun ReactionPickerContent(
    onDismiss: () -> Unit,
    onSelect: (String) -> Unit
) {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "添加表态",
            style = MaterialTheme.typography.titleMedium,
            modifier = Modifier.padding(bottom = 8.dp),
            color = MaterialTheme.colorScheme.onSurface
        )
        // onDismiss is reached only through a selection, because this content has no cancel
        // control of its own.
        reactionGrid(ReactionType.ALL) { reaction ->
            onSelect(reaction)
            onDismiss()
        }
    }
}
