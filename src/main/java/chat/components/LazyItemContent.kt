/*
 * Draws one lazy-list row by index in one of two modes chosen by kind. Kind 0 reads a
 * Conversation, works out its selection from a snapshot list of ids, and draws a
 * ForwardConversationItem with a divider under it. Kind 1 reads a Meeting, derives its detail, the
 * viewer's role and the RSVP status, and draws a meeting card. selectedIds and onAction are
 * untyped because they hold different things in each mode, and each branch casts them.
 */
package chat.components

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.group.ui.ScreenAction
import app.moments.MeetingRole
import app.moments.MeetingSelectLambda
import app.moments.MomentsComponents
import com.garvira.zone.app.domain.model.Conversation
import com.garvira.zone.app.domain.model.Meeting
import com.garvira.zone.app.domain.model.User

/** 列表项内容：会话行 + 分割线或会议卡。 */
class LazyItemContent(
    private val items: List<Any>,
    private val selectedIds: Any?,
    private val onItemClick: (Any) -> Unit,
    private val onItemAction: (Any?) -> Unit,
    private val onAction: Any?,
    private val enabledState: MutableState<Boolean>,
    private val kind: Int
) {
    /**
     * invoke is not an operator here, so callers must call it by name with the item scope and the
     * row index.
     */
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        when (kind) {
            0 -> {
                val item = items[index] as Conversation
                val set = selectedIds as SnapshotStateList<Any>
                // Reading the snapshot list during composition ties this row to it, so adding or
                // removing the id recomposes the row.
                val isSelected = set.contains(item.id)
                val onClick = onAction as () -> Unit
                // isSelected is a key, so every selection change builds a fresh toggle action that
                // holds the current selected value.
                val onToggle = remember(isSelected, item, onItemClick, onItemAction, onClick) {
                    SelectionToggleAction(isSelected, set, item, enabledState, onItemClick, onItemAction, onClick)
                }

                ForwardConversationItem(
                    conversation = item,
                    isGroup = enabledState.value,
                    isSelected = isSelected,
                    onClick = onToggle
                )
                HorizontalDivider(
                    modifier = Modifier.padding(start = if (enabledState.value) 96.dp else 72.dp),
                    thickness = 1.dp,
                    color = MaterialTheme.colorScheme.outlineVariant
                )
            }
            else -> {
                val meeting = items[index] as Meeting
                val currentUser = selectedIds as User?
                val detail = MomentsComponents.buildMeetingDetail(meeting, currentUser)
                // The role is Organizer only when a user is present and their id equals
                // organizerId. A null user is always a Guest.
                val role = if (currentUser != null && currentUser.id == meeting.organizerId) {
                    MeetingRole.Organizer
                } else {
                    MeetingRole.Guest
                }
                val rsvp = MomentsComponents.findRsvpStatus(meeting, currentUser)
                // Keyed only on detail, so the action keeps the enabledState instance it first
                // captured.
                val onRsvp = remember(detail) {
                    ScreenAction(4, detail, enabledState)
                }
                // MeetingSelectLambda mode 0 goes to onItemClick for opening the detail, and mode
                // 1 below goes to onItemAction for editing.
                val onClickDetail = remember(onItemClick, meeting) {
                    MeetingSelectLambda(onItemClick, meeting, 0)
                }
                val onClickEdit = remember(onItemAction, meeting) {
                    MeetingSelectLambda(onItemAction, meeting, 1)
                }
                MomentsComponents.meetingCard(
                    meeting = detail,
                    currentRole = role,
                    rsvpStatus = rsvp,
                    onRsvp = onRsvp,
                    onClickDetail = onClickDetail,
                    onEdit = onClickEdit,
                    showActions = (onAction as Long?) == null
                )
            }
        }
    }
}
