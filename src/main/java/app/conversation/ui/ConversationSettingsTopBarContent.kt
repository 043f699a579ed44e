package app.conversation.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import app.chat.ui.TopBarActionContent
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
    // The title depends only on isGroup, and isEditable alone decides whether the trailing action
    // is active.
    TopBar(
        title = if (isGroup) "群聊设置" else "聊天设置",
        onBack = onBack,
        content = { TopBarActionContent(action = 1, isActive = isEditable, onClick = onItemClick, icon = state) },
        containerColor = SettingsBackgroundColor
    )
}
