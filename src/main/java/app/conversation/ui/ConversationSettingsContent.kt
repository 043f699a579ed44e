package app.conversation.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DeleteSweep
import androidx.compose.material.icons.filled.ExitToApp
import androidx.compose.material.icons.filled.Flag
import androidx.compose.material.icons.filled.NotificationsOff
import androidx.compose.material.icons.filled.PushPin
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.call.ui.ComposeUtils
import com.garvira.zone.app.domain.model.ConversationType
import com.garvira.zone.app.domain.model.GroupMember
import com.garvira.zone.app.domain.model.GroupRole
import com.garvira.zone.app.presentation.conversation.ConversationSettingsViewModel

/**
 * Scaffold body of the conversation settings screen.
 */
@Composable
fun ConversationSettingsContent(
    paddingValues: PaddingValues,
    onOpenMembers: (Long) -> Unit,
    conversationId: Long,
    onClose: () -> Unit,
    uiState: State<ConversationSettingsUiState>,
    isEditable: Boolean,
    onEditName: (String) -> Unit,
    onMuteChange: (String) -> Unit,
    onEditAnnouncement: (String) -> Unit,
    onEditGroupName: (String) -> Unit,
    onDismiss: () -> Unit,
    onRefresh: () -> Unit,
    onAddMember: () -> Unit,
    viewModel: ConversationSettingsViewModel,
    context: Context,
    dialogState: MutableState<Boolean>,
    exitDialogState: MutableState<Boolean>,
    snackbarHostState: SnackbarHostState,
    groupEditDialogState: MutableState<Boolean>,
    descriptionDialogState: MutableState<Boolean>,
    onReport: (Long) -> Unit,
    isGroup: Boolean,
    deleteFriendDialogState: MutableState<Boolean>,
    blacklistDialogState: MutableState<Boolean>,
    remarkDialogState: MutableState<Boolean>
) {
    // While loading, only the spinner is drawn, but the error and success effects further down
    // still run because they sit outside this branch.
    if (uiState.value.isLoading) {
        Box(modifier = Modifier.fillMaxSize().padding(paddingValues), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
    } else {
        Column(
            modifier = Modifier.fillMaxSize().padding(paddingValues).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top
        ) {
            val conv = uiState.value.conversation

            if (conv != null && conv.type == ConversationType.GROUP) {
                val group = uiState.value.groupInfo
                val members = uiState.value.groupMembers
                // Management rights come from either source: the role in groupInfo, or the current
                // user's row in the member list being OWNER or ADMIN. This keeps the controls
                // available when only one of the two has loaded.
                val canManage = group?.myRole == GroupRole.OWNER || group?.myRole == GroupRole.ADMIN ||
                    members.any { it.userId == uiState.value.currentUserId && (it.role == GroupRole.OWNER || it.role == GroupRole.ADMIN) }

                // The name and avatar from groupInfo win, and the conversation's own title and
                // avatar fill in while groupInfo is null.
                GroupConversationSettingsContent(
                    name = group?.name ?: conv.title,
                    avatar = group?.avatar ?: conv.avatar,
                    description = group?.description,
                    members = members,
                    memberCount = if ((group?.memberCount ?: 0) > 0) group!!.memberCount else members.size,
                    announcement = uiState.value.groupAnnouncement ?: group?.announcement,
                    canManage = canManage,
                    isPinned = uiState.value.isPinned,
                    isMuted = uiState.value.isMuted,
                    isMemberEditable = { member: GroupMember ->
                        isEditable && member.userId != uiState.value.currentUserId
                    },
                    onEditGroup = { groupEditDialogState.value = true },
                    onEditAvatar = { onEditName(conv!!.title) },
                    onToggleMute = { value: String ->
                        if (isEditable && uiState.value.groupInfo != null) onMuteChange(value)
                    },
                    onOpenAnnouncements = { onEditAnnouncement(conv!!.title) },
                    onOpenAlbum = { onEditName(conv!!.title) },
                    onEditDescription = { descriptionDialogState.value = true },
                    onOpenMembers = { onOpenMembers(conversationId) },
                    onEditName = { onEditGroupName(conv.title) },
                    onClearHistory = { dialogState.value = true },
                    onReport = { onReport(conversationId) },
                    onTogglePin = { viewModel.togglePin(it) },
                    onToggleBlacklist = { viewModel.toggleBlacklist(it) },
                    onExitGroup = { ComposeUtils.exitAction(context, isGroup, exitDialogState) }
                )
            } else if (conv != null && conv.type == ConversationType.SINGLE) {
                SingleConversationSettingsContent(
                    title = conv.title,
                    avatar = conv.avatar,
                    isPinned = uiState.value.isPinned,
                    isMuted = uiState.value.isMuted,
                    isBlacklisted = uiState.value.isBlocked,
                    onToggleMute = { onMuteChange(conv.title) },
                    onAddMember = onAddMember,
                    onOpenMembers = { onOpenMembers(conversationId) },
                    onTogglePin = { viewModel.togglePin(it) },
                    onToggleBlacklist = { viewModel.toggleBlacklist(it) },
                    onClearHistory = { dialogState.value = true },
                    onDeleteFriend = { deleteFriendDialogState.value = true },
                    onBlacklistConfirm = { blocked: Boolean ->
                        // Blocking asks for confirmation first; unblocking applies directly
                        if (blocked) blacklistDialogState.value = true else viewModel.toggleBlacklist(false)
                    },
                    onReport = { onReport(conversationId) },
                    onSetRemark = { remarkDialogState.value = true }
                )
            }

            // 会话设置（通用）- only if single/group not matched
            if (conv?.type != ConversationType.SINGLE && conv?.type != ConversationType.GROUP) {
                // This generic section is reached when the conversation is null or is neither
                // SINGLE nor GROUP. Mute and pin here go straight to the view model instead of the
                // callbacks.
                SectionHeader("会话设置")
                SettingsToggleItem(
                    icon = Icons.Default.NotificationsOff,
                    title = "消息免打扰",
                    checked = uiState.value.isMuted,
                    onCheckedChange = { viewModel.toggleMute(it) }
                )
                SettingsToggleItem(
                    icon = Icons.Default.PushPin,
                    title = "置顶会话",
                    checked = uiState.value.isPinned,
                    onCheckedChange = { viewModel.togglePin(it) }
                )

                HorizontalDivider(modifier = Modifier.padding(vertical = 4.dp))

                // 操作
                SectionHeader("操作")
                SettingsItem(
                    icon = Icons.Default.DeleteSweep,
                    title = "清空聊天记录",
                    tint = MaterialTheme.colorScheme.error,
                    onClick = { dialogState.value = true }
                )
                SettingsItem(
                    icon = Icons.Default.Flag,
                    title = "投诉举报",
                    onClick = { onReport(conversationId) }
                )
                if (conv?.type == ConversationType.GROUP) {
                    if (uiState.value.groupInfo?.myRole != GroupRole.OWNER) {
                        SettingsItem(
                            icon = Icons.Default.ExitToApp,
                            title = "退出群聊",
                            tint = MaterialTheme.colorScheme.error,
                            onClick = { exitDialogState.value = true }
                        )
                    }
                }
            }

            Spacer(modifier = Modifier.height(32.dp))
        }
    }

    val error = uiState.value.error
    if (error != null) {
        // Keyed on the message text, so recomposition with the same error does not show it twice.
        // showSnackbar suspends until the snackbar is dismissed or times out, and the error is
        // cleared only then. This lets an identical message appear again later.
        LaunchedEffect(error) {
            snackbarHostState.showSnackbar(error)
            viewModel.clearError()
        }
    }

    // Only one outcome is acted on, in the order leave group, then operation success, then friend
    // deletion. LaunchedEffect(Unit) fires once while its branch stays composed, and fires again
    // only if the flag drops and returns.
    if (uiState.value.leaveGroupSuccess) {
        LaunchedEffect(Unit) {
            onRefresh()
        }
    } else if (uiState.value.operationSuccess) {
        LaunchedEffect(Unit) {
            onClose()
        }
    } else if (uiState.value.deleteFriendSuccess) {
        LaunchedEffect(Unit) {
            onDismiss()
        }
    }
}
