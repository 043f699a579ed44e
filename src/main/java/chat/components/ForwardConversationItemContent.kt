/*
 * Draws one conversation row for forwarding: an optional selection indicator and gap, then the
 * conversation avatar, all centred vertically. Callers construct it with the row's state and
 * invoke it during composition.
 */
package chat.components

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.garvira.zone.app.domain.model.Conversation

class ForwardConversationItemContent(
    val showCheckbox: Boolean,
    val checked: Boolean,
    val conversation: Conversation
) {
    @Composable
    operator fun invoke() {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // When showCheckbox is false, both the indicator and its 16dp spacer are skipped, so
            // the avatar starts at the row edge.
            if (showCheckbox) {
                ForwardSelectionIndicator(selected = checked)
                Spacer(modifier = Modifier.width(16.dp))
            }

            ForwardConversationAvatar(conversation = conversation)
        }
    }
}
