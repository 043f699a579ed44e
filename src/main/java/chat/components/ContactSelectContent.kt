/*
 * Renders a contact picker made of a title, a divider, and then either a centered placeholder or a
 * lazily built list with one clickable row per contact. Tapping a row hands that contact to
 * onContactSelected.
 */
package chat.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.garvira.zone.app.domain.model.User as Contact

@Composable
fun ContactSelectContent(
    contacts: List<Contact>,
    onContactSelected: (Contact) -> Unit,
    onDismiss: () -> Unit
) {
    Column(
        verticalArrangement = Arrangement.Top
    ) {
        Text(
            "选择联系人",
            modifier = Modifier.padding(16.dp),
            style = MaterialTheme.typography.titleMedium
        )
        HorizontalDivider()
        // The list is empty-checked first, so with zero contacts no LazyColumn is composed and
        // only the muted placeholder shows, padded 32dp inside a full-width box.
        if (contacts.isEmpty()) {
            Box(
                modifier = Modifier.fillMaxWidth().padding(32.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    "暂无好友",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxWidth()
            ) {
                // Each contact yields one ListItem plus its own divider, so the last row also ends
                // with a divider. The headline shows the nickname unless it is null, empty or
                // whitespace-only, in which case it shows the username. For example, a nickname of
                // " " falls back to the username.
                items(contacts) { contact ->
                    ListItem(
                        modifier = Modifier.clickable { onContactSelected(contact) },
                        headlineContent = {
                            Text(contact.nickname?.takeIf { it.isNotBlank() } ?: contact.username, maxLines = 1)
                        }
                    )
                    HorizontalDivider()
                }
            }
        }
    }
}
