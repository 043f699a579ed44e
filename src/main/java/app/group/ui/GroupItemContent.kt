/*
 * Renders one row of a lazy group list by index: the group item followed by an inset divider.
 */
package app.group.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.garvira.zone.app.domain.model.Group
import com.garvira.zone.app.presentation.group.GroupViewModel

private class GroupItemContent(
    private val groups: List<Group>,
    private val viewModel: GroupViewModel,
    private val groupId: Long
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // The index must lie within groups, otherwise the lookup throws.
        val chat = groups[index]
        // Keying on the view model, group id and group keeps the same click lambda across
        // recompositions until one of them changes, so GroupItem is not handed a new callback each
        // time.
        val onGroupClick = remember(viewModel, groupId, chat) {
            { viewModel.onGroupClicked(chat) }
        }
        GroupItem(group = chat, onClick = onGroupClick)
        HorizontalDivider(
            modifier = Modifier.padding(start = 68.dp),
            color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.45f)
        )
    }
}
