/*
 * Picks one composable from a fixed table by an integer kind and calls it with the same text and
 * action callback, so a caller can switch what is rendered by a number alone.
 */
package app.auth.brand

import androidx.compose.runtime.Composable
import app.chat.ui.emojiItem
import app.conversation.ui.actionRow
import app.friends.ui.avatarFullScreenDialog
import app.group.manage.DesignTitleBar
import app.group.manage.ManagementNavRow
import app.group.manage.announcementCard
import app.group.manage.dangerButton
import app.group.ui.GroupAnnouncementBlock
import app.group.ui.ReportReasonRow
import app.group.ui.groupProfileDescriptionRow
import chat.components.VideoPlayerDialog
import chat.components.primaryButton
import chat.components.reactionItem
import chat.components.unsupportedFileContent

/**
 * Renders one of several text-and-action composables, selected by [kind].
 */
internal class ScreenRouter(
    private val text: String,
    private val onAction: () -> Unit,
    private val kind: Int,
) {
    /**
     * Kind is fixed at construction, so one instance always renders the same target on every
     * recomposition.
     */
    @Composable
    operator fun invoke() {
        // Kinds 0 to 13 each map to one target, and any other value, negatives included, falls
        // through to actionRow. For example, kind 4 renders reactionItem and kind 14 renders
        // actionRow.
        when (kind) {
            0 -> tenantBadge(text, onAction)
            1 -> emojiItem(text, onAction)
            2 -> primaryButton(text, onAction)
            3 -> unsupportedFileContent(text, onAction)
            4 -> reactionItem(text, onAction)
            5 -> VideoPlayerDialog(text, onAction)
            6 -> GroupAnnouncementBlock(text, onAction)
            7 -> groupProfileDescriptionRow(text, onAction)
            8 -> ReportReasonRow(text, onAction)
            9 -> avatarFullScreenDialog(text, onAction)
            10 -> announcementCard(text, onAction)
            11 -> dangerButton(text, onAction)
            12 -> DesignTitleBar(text, onAction)
            13 -> ManagementNavRow(text, onAction)
            else -> actionRow(text, onAction)
        }
    }
}
