/*
 * Draws one non-clickable summary row for archived conversations: an archive icon, a label, a
 * badge with the count and an expand chevron. The class holds the list and a shared expanded flag.
 * Composing it through invoke only reads both values and writes neither, so the chevron follows
 * whatever sets expanded.value.
 */
package app.conversation.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material.icons.outlined.Archive
import androidx.compose.material3.Badge
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.garvira.zone.app.domain.model.Conversation

/** 归档会话行 */
internal class ArchivedConversationRow(
    private val conversations: List<Conversation>,
    private val expanded: MutableState<Boolean>
) {
    /**
     * Recomposes when expanded.value changes, because the state is read here; the list itself is
     * not observable, so a new count needs a new instance.
     */
    @Composable
    operator fun invoke() {
        val cs = MaterialTheme.colorScheme
        val typo = MaterialTheme.typography
        
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                imageVector = Icons.Outlined.Archive,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = cs.onSurfaceVariant
            )
            Spacer(modifier = Modifier.width(8.dp))
            // Weight 1f lets the label take all leftover width, which pushes the badge and chevron
            // to the right edge.
            Text(
                "已归档会话",
                modifier = Modifier.weight(1f),
                color = cs.onSurfaceVariant,
                style = typo.bodyMedium
            )
            
            // Shows the plain list size, so an empty list still renders a badge reading 0.
            Badge(
                containerColor = cs.outlineVariant,
                content = { Text(text = conversations.size.toString(), style = typo.labelSmall) }
            )
            
            Spacer(modifier = Modifier.width(4.dp))
            // ExpandLess appears while expanded is true and ExpandMore while it is false.
            Icon(
                imageVector = if (expanded.value) Icons.Default.ExpandLess else Icons.Default.ExpandMore,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = cs.onSurfaceVariant
            )
        }
    }
}
