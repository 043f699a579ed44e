/*
 * Compose pieces for the conversation settings screen, sharing the background and title colors
 * passed to the class. The report screen binds to the settings view model. It selects the
 * conversation by id and shows a spinner until the model's state holds a conversation, then sends
 * the report reason form's result to the model before navigating back. The grid cell draws a
 * member, invite or delete entry, choosing both its click handler and its content by the item's
 * type.
 */
package conversation

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import app.conversation.ui.Action
import app.conversation.ui.ConversationSettingsSections.Companion.getMemberDisplayName
import app.conversation.ui.GroupMemberRoleAvatar
import app.conversation.ui.InviteAction
import app.conversation.ui.MemberItem
import app.conversation.ui.ReportReasonScreen
import app.conversation.ui.circleActionIcon
import com.jiexinmishi.securechat.R
import com.garvira.zone.app.domain.model.ConversationType
import com.garvira.zone.app.presentation.conversation.ConversationSettingsViewModel

class ConversationSettingsScreenFunctions(
    private val backgroundColor: Color,
    private val titleColor: Color
) {
    fun readFlag(state: MutableState<Boolean>): Boolean = state.value

    @Suppress("FunctionName")
    @Composable
    fun ConversationReportScreen(
        groupId: Long,
        onBackClick: () -> Unit,
        model: ConversationSettingsViewModel = hiltViewModel()
    ) {
        val state = model.uiState.collectAsState()
        // This is evaluated before the null check, so it is false while the conversation is still
        // loading; it is only read once a conversation is present.
        val isGroup = state.value.conversation?.type == ConversationType.GROUP
        // Keyed on groupId, so the selection runs on first composition and again only when a
        // different id arrives, not on every recomposition.
        LaunchedEffect(groupId) {
            model.selectConversation(groupId)
        }
        // The early return keeps ReportReasonScreen out of the tree until the view model has
        // loaded a conversation.
        if (state.value.conversation == null) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(backgroundColor),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator()
            }
            return
        }

        // The report is sent to the model before onBackClick runs, so the report call is made
        // before the screen is left.
        ReportReasonScreen(
            isGroup = isGroup,
            onBack = onBackClick,
            onSubmit = { reason, details ->
                model.reportConversation(reason, details)
                onBackClick()
            }
        )
    }

    @Suppress("FunctionName")
    @Composable
    fun GroupMemberGridCell(
        item: Action,
        isRemovable: (Long) -> Boolean,
        onItemClick: (Action) -> Unit,
        onInviteClick: () -> Unit,
        onDeleteClick: () -> Unit
    ) {
        // The fixed 60 dp width keeps cells uniform in the grid. A member is clickable only when
        // isRemovable returns true for its userId. An InviteAction calls onInviteClick, and any
        // other Action is treated as the delete entry.
        val modifier = Modifier
            .width(60.dp)
            .then(
                when (item) {
                    is MemberItem -> if (isRemovable(item.member.userId)) Modifier.clickable { onItemClick(item) } else Modifier
                    is InviteAction -> Modifier.clickable { onInviteClick() }
                    else -> Modifier.clickable { onDeleteClick() }
                }
            )

        Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
            // These branches mirror the click logic above, so any other Action subtype gets the
            // delete icon and label here as well as the delete click.
            when (item) {
                is MemberItem -> {
                    GroupMemberRoleAvatar(item.member)
                    // A single line with ellipsis and full width keeps a long name centered and
                    // truncated inside the 60 dp cell.
                    Text(
                        text = getMemberDisplayName(item.member),
                        color = titleColor,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        modifier = Modifier.padding(top = 6.dp).fillMaxWidth()
                    )
                }

                is InviteAction -> {
                    circleActionIcon(iconRes = R.drawable.ic_group_invite)
                    Text(text = "邀请", color = titleColor, fontSize = 14.sp, modifier = Modifier.padding(top = 6.dp))
                }

                else -> {
                    circleActionIcon(iconRes = R.drawable.ic_group_delete)
                    Text(text = "删除", color = titleColor, fontSize = 14.sp, modifier = Modifier.padding(top = 6.dp))
                }
            }
        }
    }
}
