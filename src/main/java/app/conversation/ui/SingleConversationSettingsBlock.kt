/*
 * Lays out settings rows for a one-to-one chat: mute and pin switches, clear-history and note
 * links, a block switch and a report link, plus a separate view-history entry row.
 */
package app.conversation.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Switch
import androidx.compose.runtime.Composable

@Composable
fun ColumnScope.SingleConversationSettingsBlock(
    onClearHistory: () -> Unit,
    onNote: () -> Unit,
    isBlocked: Boolean,
    onReport: () -> Unit,
    isMuted: Boolean,
    onMuteToggle: (Boolean) -> Unit,
    isPinned: Boolean,
    onPinToggle: (Boolean) -> Unit,
    onBlockToggle: (Boolean) -> Unit
) {
    // Each switch shows the given state and passes the tapped new value straight to its callback,
    // so the block holds no state of its own.
    designSettingsRow("消息免打扰", showDivider = true, trailing = { Switch(checked = isMuted, onCheckedChange = onMuteToggle) })
    designSettingsRow("置顶聊天", showDivider = true, trailing = { Switch(checked = isPinned, onCheckedChange = onPinToggle) })
    designSettingsRow("清空聊天记录", showChevron = true, showDivider = true, onClick = onClearHistory)
    designSettingsRow("备注", showChevron = true, showDivider = true, onClick = onNote)
    // The label flips with isBlocked: unblock when blocked, block otherwise.
    designSettingsRow(if (isBlocked) "取消拉黑" else "拉黑", showDivider = true, trailing = { Switch(checked = isBlocked, onCheckedChange = onBlockToggle) })
    designSettingsRow("投诉/举报", showChevron = true, onClick = onReport)
}

/** 单聊设置里的「查看聊天记录」入口 */
@Composable
fun ColumnScope.ConversationHeaderBlockContent(onClick: () -> Unit) {
    designSettingsRow(title = "查看聊天记录", subtitle = "图片、视频、文件等", showChevron = true, onClick = onClick)
}
