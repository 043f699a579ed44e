/*
 * Renders two settings rows, pinning and mute, each passing its current state and toggle callback
 * to SettingsSectionContent with an index: 0 for pin and 1 for mute.
 */
package app.conversation.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

@Composable
fun ColumnScope.ConversationSwitchesContent(
    isPinned: Boolean,
    onPinToggle: (Boolean) -> Unit,
    isMuted: Boolean,
    onMuteToggle: (Boolean) -> Unit
) {
    designSettingsRow(
        title = "置顶聊天",
        isFirst = true,
        trailing = { SettingsSectionContent(0, isPinned, onPinToggle) }
    )
    designSettingsRow(
        title = "消息免打扰",
        trailing = { SettingsSectionContent(1, isMuted, onMuteToggle) }
    )
}
