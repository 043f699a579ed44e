/*
 * Renders the body of a conversation settings screen from one UI state snapshot. While loading it
 * shows a centered spinner; otherwise it shows a scrolling column that uses a group layout, a
 * one-to-one layout or a generic list of toggles and actions, chosen by conversation type. Most
 * actions do one of three things: set a caller-owned dialog MutableState to true, call the view
 * model to toggle mute or pin, or pass the conversation id to a navigation callback. After the
 * layout it reacts to state flags: an error is shown once in the snackbar and then cleared on the
 * view model, and success flags fire refresh, close or dismiss callbacks.
 */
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
import androidx.compose.material.icons.filled.Search
import app.conversation.ui.ConversationSettingsSections.Companion.SectionHeader
import app.conversation.ui.ConversationSettingsSections.Companion.SingleConversationSettingsContent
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
    remarkDialogState: MutableState<Boolean>,
    onSearchHistory: (Long) -> Unit = {}
) {
    // Loading takes precedence, so no settings rows render while it is true. The error and success
    // handling further down sits outside this if/else and still runs during loading.
    if (uiState.value.isLoading) {
        Box(modifier = Modifier.fillMaxSize().padding(paddingValues), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
    } else {
        // The scaffold padding is applied before verticalScroll, so the whole padded area scrolls
        // as one column of rows.
        Column(
            modifier = Modifier.fillMaxSize().padding(paddingValues).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top
        ) {
            // The conversation can be null even after loading ends. A null type matches neither
            // SINGLE nor GROUP, so the generic section further down is the one shown in that case.
            val conv = uiState.value.conversation

            if (conv != null && conv.type == ConversationType.GROUP) {
                val group = uiState.value.groupInfo
                val members = uiState.value.groupMembers
                // Management is granted if either source says OWNER or ADMIN. For example, with
                // groupInfo null but a member entry whose userId equals currentUserId and whose
                // role is ADMIN, canManage is still true.
                val canManage = group?.myRole == GroupRole.OWNER || group?.myRole == GroupRole.ADMIN ||
                    members.any { it.userId == uiState.value.currentUserId && (it.role == GroupRole.OWNER || it.role == GroupRole.ADMIN) }

                // Title, avatar and description prefer group info and fall back to conversation
                // fields or empty text. remainingMemberCount uses group.memberCount only when it
                // is positive: a memberCount of 0 with 5 loaded members gives 5. The !! is reached
                // only after memberCount > 0, which needs group to be non-null. The announcement
                // prefers the separately loaded groupAnnouncement, then the one inside group info,
                // then empty text.
                GroupConversationSettingsContent(
                    title = group?.name ?: conv.title,
                    subtitle = group?.avatar ?: conv.avatar.orEmpty(),
                    description = group?.description.orEmpty(),
                    members = members,
                    remainingMemberCount = if ((group?.memberCount ?: 0) > 0) group!!.memberCount else members.size,
                    announcement = (uiState.value.groupAnnouncement ?: group?.announcement).orEmpty(),
                    canManageMembers = canManage,
                    muteEnabled = uiState.value.isMuted,
                    pinEnabled = uiState.value.isPinned,
                    onMemberClick = { _: Action -> onOpenMembers(conversationId) },
                    onEditGroupName = { onEditName(conv.title) },
                    onAddMember = { onOpenMembers(conversationId) },
                    onRoleClick = { _: Action -> onOpenMembers(conversationId) },
                    onRemoveMemberClick = onAddMember,
                    onMuteClick = { onOpenMembers(conversationId) },
                    onEditAnnouncement = { onEditAnnouncement(conv.title) },
                    onDesignClick = { onEditGroupName(conv.title) },
                    onInviteClick = onAddMember,
                    onPinClick = { viewModel.togglePinned() },
                    onClearHistory = { dialogState.value = true },
                    onMuteChange = { viewModel.toggleMuted() },
                    onPinChange = { viewModel.togglePinned() },
                    onLeaveClick = { exitDialogState.value = true }
                )
            } else if (conv != null && conv.type == ConversationType.SINGLE) {
                // The mute, pin and blocked values are read straight from state on each
                // recomposition. Clear history and delete friend only set their dialog flags to
                // true here, and block sets the remark dialog flag.
                SingleConversationSettingsContent(
                    name = conv.title,
                    subtitle = conv.avatar.orEmpty(),
                    showToggle = uiState.value.isMuted,
                    showPinToggle = uiState.value.isPinned,
                    isDeleteHidden = uiState.value.isBlocked,
                    onProfileClick = { onOpenMembers(conversationId) },
                    onMessageClick = onAddMember,
                    headerContent = { onSearchHistory(conversationId) },
                    onMuteChange = { viewModel.toggleMuted() },
                    onPinChange = { viewModel.togglePinned() },
                    onReportClick = { onReport(conversationId) },
                    onBlockClick = { remarkDialogState.value = true },
                    // Blocking asks for confirmation first; unblocking applies directly
                    onSettingsClick = SettingsActionHandler(viewModel, blacklistDialogState, 0),
                    onClearHistory = { dialogState.value = true },
                    onDeleteFriend = { deleteFriendDialogState.value = true }
                )
            }

            // 会话设置（通用）- only if single/group not matched
            if (conv?.type != ConversationType.SINGLE && conv?.type != ConversationType.GROUP) {
                // This section is reached only when conv is null or its type is neither SINGLE nor
                // GROUP.
                SectionHeader("会话设置")
                // The switch value given to the lambda is ignored, and the view model toggles
                // instead. The checked state shown is therefore whatever isMuted reads after the
                // view model updates it.
                SettingsToggleItem(
                    icon = Icons.Default.NotificationsOff,
                    title = "消息免打扰",
                    checked = uiState.value.isMuted,
                    onCheckedChange = { viewModel.toggleMuted() }
                )
                // Pinning follows the same rule: togglePinned flips the stored value, and the
                // switch reflects isPinned on the next recomposition.
                SettingsToggleItem(
                    icon = Icons.Default.PushPin,
                    title = "置顶会话",
                    checked = uiState.value.isPinned,
                    onCheckedChange = { viewModel.togglePinned() }
                )

                // The divider separates the toggle rows above from the action rows below.
                HorizontalDivider(modifier = Modifier.padding(vertical = 4.dp))

                // 操作
                SectionHeader("操作")
                // Clearing history never runs directly from this row. It only raises dialogState
                // so the caller can ask for confirmation.
                SettingsItem(
                    icon = Icons.Default.DeleteSweep,
                    title = "清空聊天记录",
                    iconTint = MaterialTheme.colorScheme.error,
                    onClick = { dialogState.value = true }
                )
                // Search and report pass the conversation id to their callbacks, and
                // onSearchHistory defaults to doing nothing.
                SettingsItem(
                    icon = Icons.Default.Search,
                    title = "查找聊天记录",
                    onClick = { onSearchHistory(conversationId) }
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
                            iconTint = MaterialTheme.colorScheme.error,
                            onClick = { exitDialogState.value = true }
                        )
                    }
                }
            }

            // The trailing spacer leaves 32dp under the last row once the column is scrolled to
            // its end.
            Spacer(modifier = Modifier.height(32.dp))
        }
    }

    // The error is read outside the loading branch, so it is also shown while loading.
    val error = uiState.value.error
    if (error != null) {
        // The effect is keyed on the message text. A new, different message restarts it, while the
        // same text recomposing does not.
        LaunchedEffect(error) {
            // showSnackbar suspends until the snackbar is dismissed or times out. Only then does
            // clearError run, so the state keeps the error while it is visible.
            snackbarHostState.showSnackbar(error)
            viewModel.clearError()
        }
    }

    // At most one success callback is launched per composition, checked in this order:
    // leaveGroupSuccess, then operationSuccess, then deleteFriendSuccess. If both leave and
    // operation flags are true, only onRefresh fires.
    if (uiState.value.leaveGroupSuccess) {
        // LaunchedEffect(Unit) runs once while this branch stays composed. A flag that remains
        // true does not call the callback again until the branch leaves and re-enters composition.
        LaunchedEffect(Unit) {
            onRefresh()
        }
    } else if (uiState.value.operationSuccess) {
        // onClose runs only when no group leave has succeeded in the same state.
        LaunchedEffect(Unit) {
            onClose()
        }
    } else if (uiState.value.deleteFriendSuccess) {
        // onDismiss is reached only when neither of the earlier success flags is set.
        LaunchedEffect(Unit) {
            onDismiss()
        }
    }
}
