/*
 * Builds the settings screen for a one-to-one conversation and provides helpers for conversation
 * settings: a check for opening a private chat from a group, a member display-name fallback, and a
 * row and a header composable. SingleConversationSettingsContent stacks a friend header, two
 * padded blocks and an optional delete button, and passes every callback down without keeping
 * state. canChatPrivately decides from one ConversationSettingsUiState snapshot using group ids,
 * roles and group settings.
 */
package app.conversation.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garvira.zone.app.domain.model.GroupMember
import com.garvira.zone.app.domain.model.GroupRole
import com.garvira.zone.app.presentation.conversation.FriendHeader

abstract class ConversationSettingsSections {
  companion object {
    val dividerThickness: Int = 1

    val backgroundColor: Color = Color(0xFFF5F5F5)

    val titleColor: Color = Color(0xFF333333)

    val dividerColor: Color = Color(0xFFE6E6E6)

    val disabledColor: Color = Color(0xFFE3E3E5)

    val dangerColor: Color = Color(0xFFFF3B4D)

    @Composable
    @JvmStatic
    fun SingleConversationSettingsContent(
      name: String,
      subtitle: String,
      showToggle: Boolean,
      showPinToggle: Boolean,
      isDeleteHidden: Boolean,
      onProfileClick: () -> Unit,
      onMessageClick: () -> Unit,
      headerContent: () -> Unit,
      onMuteChange: (Boolean) -> Unit,
      onPinChange: (Boolean) -> Unit,
      onReportClick: () -> Unit,
      onBlockClick: () -> Unit,
      onSettingsClick: (Boolean) -> Unit,
      onClearHistory: () -> Unit,
      onDeleteFriend: () -> Unit
    ) {
      Column(modifier = Modifier.fillMaxWidth().background(backgroundColor)) {
        FriendHeader(name, subtitle, onProfileClick, onMessageClick)
        SettingsBlock(10.dp) {
          ConversationHeaderBlockContent(headerContent)
        }
        SettingsBlock(10.dp) {
          // Arguments are renamed on the way in: showToggle becomes isMuted, showPinToggle becomes
          // isPinned, isDeleteHidden becomes isBlocked, onBlockClick becomes onNote and
          // onSettingsClick becomes onBlockToggle.
          SingleConversationSettingsBlock(
            onClearHistory = onClearHistory,
            onNote = onBlockClick,
            isBlocked = isDeleteHidden,
            onReport = onReportClick,
            isMuted = showToggle,
            onMuteToggle = onMuteChange,
            isPinned = showPinToggle,
            onPinToggle = onPinChange,
            onBlockToggle = onSettingsClick
          )
        }
        // isDeleteHidden is also passed as isBlocked above, so the delete row shows only when that
        // flag is false.
        if (!isDeleteHidden) {
          Box(
            modifier = Modifier
              .padding(top = 15.dp)
              .fillMaxWidth()
              .height(61.dp)
              .background(Color.White)
              .clickable(onClick = onDeleteFriend),
            contentAlignment = Alignment.Center
          ) {
            Text("删除好友", color = dangerColor, fontSize = 16.sp)
          }
        }
      }
    }

    // Whether a private chat with the given user may be opened from this conversation.
    @JvmStatic
    fun canChatPrivately(
      isGroupChat: Boolean,
      state: State<ConversationSettingsUiState>,
      targetUserId: Long
    ): Boolean {
      // One-to-one conversations pass at once; only group chats go through the role and setting
      // checks below.
      if (!isGroupChat) {
        return true
      }
      // The > 0 guard stops an unset target id of 0 from matching a current user id that is also
      // 0.
      if (targetUserId > 0L && targetUserId == state.value.currentUserId) {
        return true
      }
      // A missing group id, missing group info, or info loaded for a different group all return
      // false.
      val groupId = state.value.conversation?.groupId ?: return false
      val groupInfo = state.value.groupInfo ?: return false
      if (groupInfo.id != groupId) {
        return false
      }
      // The user counts as a manager if myRole is OWNER or ADMIN, or if the user's id matches
      // ownerId; that id match is skipped when the current id is 0. Otherwise the member list is
      // searched for the current user holding a manager role.
      if (groupInfo.myRole != GroupRole.OWNER && groupInfo.myRole != GroupRole.ADMIN && (state.value.currentUserId == 0L || groupInfo.ownerId != state.value.currentUserId)) {
        val isManager = state.value.groupMembers.any {
          it.userId == state.value.currentUserId && (it.role == GroupRole.OWNER || it.role == GroupRole.ADMIN)
        }
        if (isManager) {
          return true
        }
        // Plain members fall back to the group setting, so a MEMBER in a group with
        // allowPrivateChat false gets false.
        return groupInfo.settings.allowPrivateChat
      }
      return true
    }

    @JvmStatic
    fun getMemberDisplayName(member: GroupMember): String {
      // Tries the group nickname first, then the account nickname, then the username, and uses the
      // fixed label only when all three are null.
      return member.nickname ?: member.userInfo?.nickname ?: member.userInfo?.username ?: "群成员"
    }

    @Composable
    @JvmStatic
    fun ReportReasonRow(title: String, onClick: () -> Unit) {
      Box(
        modifier = Modifier
          .fillMaxWidth()
          .height(62.dp)
          .background(Color.White)
          .clickable(onClick = onClick)
      ) {
        Text(
          title,
          modifier = Modifier.align(Alignment.CenterStart).padding(horizontal = 22.dp),
          color = titleColor,
          fontSize = 18.sp,
          lineHeight = 24.sp,
          overflow = TextOverflow.Ellipsis,
          maxLines = 1
        )
        // The divider is inset 22 dp on each side to line up with the text and sits at the bottom
        // edge, so stacked rows are separated.
        HorizontalDivider(
          modifier = Modifier
            .align(Alignment.BottomStart)
            .padding(start = 22.dp, end = 22.dp)
            .fillMaxWidth(),
          thickness = 0.5.dp,
          color = dividerColor
        )
      }
    }

    @Composable
    @JvmStatic
    fun SectionHeader(title: String) {
      // The colour and text style come from MaterialTheme, not the companion colours, so the
      // header follows the app theme.
      Text(
        title,
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        fontWeight = FontWeight.Medium,
        style = MaterialTheme.typography.titleSmall
      )
    }

  }
}
