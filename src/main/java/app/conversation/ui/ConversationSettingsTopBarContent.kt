/*
 * Builds the settings top bar. Its title depends on whether the chat is a group, and it always has
 * a back action. A more-options button appears only when the screen is editable.
 */
package app.conversation.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import app.fraud.ui.TopBar

// ─── Top Bar ──────────────────────────────────────────────────────────────────

@Composable
internal fun ConversationSettingsTopBarContent(
    isGroup: Boolean,
    onBack: () -> Unit,
    isEditable: Boolean,
    state: State<ConversationSettingsUiState>,
    onItemClick: (Boolean) -> Unit
) {
    TopBar(
        title = if (isGroup) "群聊设置" else "聊天设置",
        onBackClick = onBack,
        actions = {
            if (isEditable) {
                // The button always passes true to onItemClick, so that is the only value the
                // caller receives from this bar.
                IconButton(onClick = { onItemClick(true) }) { Icon(Icons.Default.MoreHoriz, contentDescription = "群管理") }
            }
        },
        containerColor = backgroundColor
    )
}
