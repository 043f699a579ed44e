/*
 * Renders the settings page for one conversation, which is either a group or a single chat. It
 * loads the conversation through the injected view model, collects that view model's UI state and
 * works out the caller's owner and admin rights from it. Local flags decide which confirm dialogs
 * and full-screen text editors appear. The top bar and the content receive those flags and the
 * state holder so they can open the dialogs themselves. Each overlay calls one view-model action
 * and then clears its own flag; the file also holds small row, switch and avatar composables for
 * these pages.
 */
package app.conversation.ui

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import kotlinx.coroutines.launch
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.garvira.zone.app.domain.model.ConversationType
import com.garvira.zone.app.domain.model.GroupRole
import com.garvira.zone.app.presentation.conversation.ConversationSettingsViewModel
import chat.components.ForwardDialog
import app.fraud.ui.DesignTextEditScreen
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.Switch
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garvira.zone.app.domain.model.GroupMember
import androidx.compose.material3.SwitchDefaults

/**
 * Page-wide palette: BackgroundColor fills the Scaffold container and DangerColor marks the
 * leave-group confirm text.
 */
private val BackgroundColor = Color(0xFFF5F5F5)
private val TitleColor = Color(0xFF333333)
private val ChevronColor = Color(0xFFA8A8A8)
private val DividerColor = Color(0xFFE6E6E6)
private val DisabledColor = Color(0xFFE3E3E5)
private val DangerColor = Color(0xFFFF3B4D)

@Composable
fun ConversationSettingsScreen(
    conversationId: Long,
    onBack: () -> Unit,
    onConversationClosed: () -> Unit = onBack,
    onGroupLeft: () -> Unit = onBack,
    onOpenGroupManagement: (Long) -> Unit = {},
    onOpenGroupMembers: (Long) -> Unit = {},
    onOpenUserProfile: (Long) -> Unit = {},
    onOpenGroupFiles: (Long) -> Unit = {},
    onOpenJoinRequests: (Long) -> Unit = {},
    onInviteMembers: (Long) -> Unit = {},
    onShareClick: () -> Unit = {},
    onSearchHistory: (Long) -> Unit = {},
    onReport: (Long) -> Unit = {},
    viewModel: ConversationSettingsViewModel = hiltViewModel()
) {
    // The State object is kept as well as the delegated value because the top bar and content take
    // the holder and read it themselves, while this function reads the unwrapped state.
    val stateHolder = viewModel.uiState.collectAsStateWithLifecycle()
    val state by stateHolder
    val context = LocalContext.current
    val snackbarHostState = remember { SnackbarHostState() }
    val snackbarScope = rememberCoroutineScope()

    val conversation = state.conversation
    val isGroup = conversation?.type == ConversationType.GROUP
    // 群主判定：myRole 为 OWNER 优先，否则退化到 ownerId 或 groupMembers 中自己的角色匹配。
    val group = state.groupInfo
    // Example: myRole is null, ownerId is 7 and currentUserId is 7, so the ownerId branch makes
    // this true, and isAdmin follows from it. A currentUserId of 0 never counts as owner through
    // ownerId or the member list.
    val isOwner = isGroup && (
        group?.myRole == GroupRole.OWNER || (
            state.currentUserId != 0L && (
                group?.ownerId == state.currentUserId ||
                state.groupMembers.any { it.userId == state.currentUserId && it.role == GroupRole.OWNER }
            )
        )
    )
    // Admin rights include the owner and are checked against myRole first and then the member
    // list. Every edit gate below, including the announcement, group name, description and group
    // profile edit, keys off this value.
    val isAdmin = isGroup && (
        isOwner ||
            group?.myRole == GroupRole.ADMIN ||
            state.groupMembers.any { it.userId == state.currentUserId && (it.role == GroupRole.OWNER || it.role == GroupRole.ADMIN) }
    )

    // Keyed on conversationId, so the load runs once per id and again only when the id changes,
    // not on every recomposition.
    LaunchedEffect(conversationId) { viewModel.loadConversation(conversationId) }

    // Each flag is remembered as a MutableState so the same object can go to
    // ConversationSettingsContent, which sets it to open a dialog. The `by` delegates below let
    // this function read and clear the flag, and the overlays react to the change.
    val showClearChatDialogState = remember { mutableStateOf(false) }
    var showClearChatDialog by showClearChatDialogState
    val showAnnouncementDialogState = remember { mutableStateOf(false) }
    var showAnnouncementDialog by showAnnouncementDialogState
    val showLeaveGroupDialogState = remember { mutableStateOf(false) }
    var showLeaveGroupDialog by showLeaveGroupDialogState
    val showDeleteFriendConfirmState = remember { mutableStateOf(false) }
    var showDeleteFriendConfirm by showDeleteFriendConfirmState
    val showBlacklistDialogState = remember { mutableStateOf(false) }
    var showBlacklistDialog by showBlacklistDialogState
    val showNicknameDialogState = remember { mutableStateOf(false) }
    var showNicknameDialog by showNicknameDialogState
    val showGroupNameDialogState = remember { mutableStateOf(false) }
    var showGroupNameDialog by showGroupNameDialogState
    val showGroupInfoDialogState = remember { mutableStateOf(false) }
    var showGroupInfoDialog by showGroupInfoDialogState
    val showGroupDescriptionDialogState = remember { mutableStateOf(false) }
    var showGroupDescriptionDialog by showGroupDescriptionDialogState

    // The top-bar item opens group management only when the conversation has a groupId, so in a
    // single chat the click does nothing.
    Scaffold(
        topBar = {
            ConversationSettingsTopBarContent(
                isGroup = isGroup,
                onBack = onBack,
                isEditable = isAdmin,
                state = stateHolder,
                onItemClick = { conversation?.groupId?.let(onOpenGroupManagement) }
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
        containerColor = BackgroundColor,
        content = { paddingValues ->
            ConversationSettingsContent(
                paddingValues = paddingValues,
                // Group members open the member list, the single chat's avatar the peer's profile.
                onOpenMembers = {
                    conversation?.groupId?.let(onOpenGroupMembers) ?: conversation?.peerUserId?.let(onOpenUserProfile)
                },
                conversationId = conversationId,
                onClose = onConversationClosed,
                uiState = stateHolder,
                isEditable = isAdmin,
                onEditName = { showGroupInfoDialog = true },
                onMuteChange = { viewModel.toggleMuted() },
                onEditAnnouncement = { showAnnouncementDialog = true },
                onEditGroupName = { conversation?.groupId?.let(onOpenGroupManagement) },
                onDismiss = onConversationClosed,
                onRefresh = onGroupLeft,
                onAddMember = { conversation?.groupId?.let(onInviteMembers) },
                viewModel = viewModel,
                context = context,
                dialogState = showClearChatDialogState,
                exitDialogState = showLeaveGroupDialogState,
                snackbarHostState = snackbarHostState,
                groupEditDialogState = showGroupNameDialogState,
                descriptionDialogState = showGroupDescriptionDialogState,
                onReport = onReport,
                isGroup = isGroup,
                deleteFriendDialogState = showDeleteFriendConfirmState,
                blacklistDialogState = showBlacklistDialogState,
                remarkDialogState = showNicknameDialogState,
                onSearchHistory = onSearchHistory
            )
        }
    )

    // 群资料页
    if (showGroupInfoDialog && isGroup) {
        // The group's own name wins, then the conversation title, then an empty string.
        val groupName = group?.name ?: conversation?.title.orEmpty()
        val groupDesc = group?.description
        GroupProfilePage(
            title = groupName,
            avatarPath = group?.avatar ?: conversation?.avatar,
            canEdit = isAdmin,
            snackbarHost = snackbarHostState,
            onBack = { showGroupInfoDialog = false },
            onEdit = { if (isAdmin) showGroupNameDialog = true },
            onOpenMembers = { conversation?.groupId?.let(onOpenGroupMembers) }
        )
    }

    // 清空聊天记录确认
    if (showClearChatDialog) {
        // Clears the history through the view model and then closes the confirm. Dismissing only
        // closes it.
        app.fraud.ui.AppConfirmDialog(
            title = "温馨提示",
            message = "确定清空聊天记录？",
            onDismiss = { showClearChatDialog = false },
            onConfirm = {
                viewModel.clearHistory()
                showClearChatDialog = false
            },
        )
    }

    // 群公告：管理员可编辑，其他成员只读
    if (showAnnouncementDialog) {
        // A loaded groupAnnouncement in the UI state takes precedence over the announcement
        // carried in groupInfo. When both are null the editor or viewer shows an empty string.
        val currentAnnouncement = state.groupAnnouncement ?: group?.announcement
        if (isAdmin) {
            // Admin editor, limited to 225 characters over several lines. Publishing sends the
            // text to updateAnnouncement and closes the editor.
            DesignTextEditScreen(
                title = "群公告",
                actionText = "发布",
                value = currentAnnouncement.orEmpty(),
                placeholder = "请输入群公告内容",
                maxLength = 225,
                singleLine = false,
                onDone = {
                    viewModel.updateAnnouncement(it)
                    showAnnouncementDialog = false
                },
                onBack = { showAnnouncementDialog = false }
            )
        } else {
            // Read-only view for non-admins, where the single button only dismisses.
            AlertDialog(
                onDismissRequest = { showAnnouncementDialog = false },
                confirmButton = {
                    TextButton(onClick = { showAnnouncementDialog = false }) { Text("确定") }
                },
                title = { Text("群公告") },
                text = { Text(currentAnnouncement.orEmpty()) },
                containerColor = Color.White
            )
        }
    }

    // 退出群聊确认
    if (showLeaveGroupDialog) {
        // Confirming calls leaveGroup and closes the dialog. Any navigation after leaving is left
        // to the view model and the callbacks passed to the content.
        AlertDialog(
            onDismissRequest = { showLeaveGroupDialog = false },
            title = { Text("退出群聊") },
            text = { Text("确定要退出该群聊？") },
            confirmButton = {
                TextButton(
                    onClick = {
                        viewModel.leaveGroup()
                        showLeaveGroupDialog = false
                    }
                ) { Text("退出", color = DangerColor) }
            },
            dismissButton = {
                TextButton(onClick = { showLeaveGroupDialog = false }) { Text("取消") }
            },
            containerColor = Color.White
        )
    }

    // 删除好友确认
    if (showDeleteFriendConfirm) {
        // Confirming calls deleteFriend and closes the dialog. The message tells the user that the
        // chat history is cleared as well.
        app.fraud.ui.AppConfirmDialog(
            title = "删除好友",
            message = "确定要删除该好友吗？删除后将清空聊天记录。",
            confirmText = "删除",
            onDismiss = { showDeleteFriendConfirm = false },
            onConfirm = {
                viewModel.deleteFriend()
                showDeleteFriendConfirm = false
            }
        )
    }

    // 拉黑确认
    if (showBlacklistDialog) {
        // Confirming calls toggleBlockUser, so the effect depends on the view model's current
        // block state. This dialog shows the same text either way.
        app.fraud.ui.AppConfirmDialog(
            title = "黑名单",
            message = "拉黑后将不会收到对方的消息，可在“设置”-“黑名单”查看人员名单",
            onDismiss = { showBlacklistDialog = false },
            onConfirm = {
                viewModel.toggleBlockUser()
                showBlacklistDialog = false
            }
        )
    }

    // 设置备注弹窗
    if (showNicknameDialog) {
        // Example: a remark of "  " is blank and is skipped, so a display name of "Ann" is used,
        // and if that is also blank the conversation title is used, then an empty string.
        val currentNickname = state.friendRemark?.takeIf { it.isNotBlank() }
            ?: state.friendDisplayName?.takeIf { it.isNotBlank() }
            ?: conversation?.title.orEmpty()
        // Single-line nickname editor, limited to 120 characters. The result goes to updateRemark.
        DesignTextEditScreen(
            title = "设置昵称",
            actionText = "完成",
            value = currentNickname,
            placeholder = "",
            maxLength = 120,
            singleLine = true,
            onDone = {
                viewModel.updateRemark(it)
                showNicknameDialog = false
            },
            onBack = { showNicknameDialog = false }
        )
    }

    // 失去管理权限时关闭群昵称/群简介编辑并提示
    if ((showGroupNameDialog || showGroupDescriptionDialog) && !isAdmin) {
        // Keyed on both flags and isAdmin, so it runs again if an editor is reopened after the
        // role changes. Both flags are cleared and the snackbar is shown in the screen's scope,
        // so the panels close without waiting for the snackbar.
        LaunchedEffect(showGroupNameDialog, showGroupDescriptionDialog, isAdmin) {
            // Both flags are cleared even if only one editor was open, so neither editor can stay
            // visible without admin rights.
            showGroupNameDialog = false
            showGroupDescriptionDialog = false
            snackbarScope.launch { snackbarHostState.showSnackbar("暂无权限修改") }
        }
    }

    // 群昵称弹窗 - 使用 DesignTextInputPanel
    if (showGroupNameDialog && isAdmin) {
        // Same fallback as the profile title: group name, then conversation title, then an empty
        // string.
        val currentGroupName = group?.name ?: conversation?.title.orEmpty()
        // Group names are limited to 11 characters on a single line and are saved through
        // updateGroupName.
        DesignTextEditScreen(
            title = "群昵称",
            actionText = "完成",
            value = currentGroupName,
            placeholder = "",
            maxLength = 11,
            singleLine = true,
            onDone = {
                viewModel.updateGroupName(it)
                showGroupNameDialog = false
            },
            onBack = { showGroupNameDialog = false }
        )
    }

    // 群简介弹窗 - 使用 DesignTextInputPanel
    if (showGroupDescriptionDialog && isAdmin) {
        // The description starts from groupInfo only, with no fallback to the conversation, and is
        // saved through updateGroupDescription with a limit of 225 characters.
        val currentDescription = group?.description.orEmpty()
        DesignTextEditScreen(
            title = "群简介",
            actionText = "发布",
            value = currentDescription,
            placeholder = "请输入群简介内容",
            maxLength = 225,
            singleLine = false,
            onDone = {
                viewModel.updateGroupDescription(it)
                showGroupDescriptionDialog = false
            },
            onBack = { showGroupDescriptionDialog = false }
        )
    }

    // 分享名片：选择会话后发送对端名片
    if (state.showShareContactDialog) {
        // This dialog's visibility is owned by the view model state rather than a local flag, so
        // dismissal goes through closeShareContactDialog. The current conversation is excluded
        // from the target list, and the chosen target's id is passed to sendContactCard.
        ForwardDialog(
            conversations = state.allConversations,
            excludeId = conversationId,
            onSelectTarget = { viewModel.sendContactCard(it.id) },
            onDismiss = viewModel::closeShareContactDialog
        )
    }
}

/**
 * Accent used for the checked track and unchecked border of ChatSettingsSwitch.
 */
internal val switchColor = Color(0xFF20CF64)

@Composable
fun GroupMemberRoleAvatar(member: GroupMember) {
    // A fixed 45dp box, so the avatar fills it and a role badge can be stacked on top of it.
    Box(modifier = Modifier.size(45.dp)) {
        // The member's display name doubles as the avatar's accessibility description.
        GroupAvatarImage(
            avatarPath = member.userInfo?.avatar,
            contentDescription = ConversationSettingsSections.getMemberDisplayName(member),
            modifier = Modifier.fillMaxSize()
        )

        // Only owners and admins get a badge. The badge sits at the bottom centre and is pushed
        // 4dp down, so it overlaps the avatar's lower edge; every other role shows the bare
        // avatar.
        when (member.role) {
            GroupRole.OWNER -> RoleBadge(
                text = "群主",
                color = Color(0xFFFFC83D),
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .offset(y = 4.dp)
                    .padding(bottom = 2.dp)
            )

            GroupRole.ADMIN -> RoleBadge(
                text = "管理员",
                color = Color(0xFF20CF64),
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .offset(y = 4.dp)
                    .padding(bottom = 2.dp)
            )

            else -> Unit
        }
    }
}

@Composable
fun ChatSettingsSwitch(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit
) {
    // Unlike SettingsToggleItem, this switch recolours the checked track and the unchecked border
    // with switchColor.
    Switch(
        checked = checked,
        onCheckedChange = onCheckedChange,
        colors = SwitchDefaults.colors(checkedTrackColor = switchColor, uncheckedBorderColor = switchColor)
    )
}

@Composable
fun GroupProfileRow(
    title: String,
    value: String,
    onClick: (() -> Unit)?,
    showDivider: Boolean
) {
    Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top) {
        // The row becomes clickable only when onClick is given, so a null onClick gives a static,
        // read-only row.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
                .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
                .padding(horizontal = 15.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = title,
                fontSize = 16.sp,
                color = titleColor,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // The weighted spacer pushes the value text to the right edge and keeps the title at
            // the start.
            Spacer(modifier = Modifier.weight(1f))
            // The value is capped at 190dp and one line and is ellipsized past that, so long
            // values can't crowd out the title.
            Text(
                text = value,
                modifier = Modifier
                    .padding(start = 12.dp)
                    .widthIn(max = 190.dp),
                fontSize = 16.sp,
                color = Color(0xFF767676),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // The chevron appears only on clickable rows, which marks them as navigable.
            if (onClick != null) {
                Icon(
                    imageVector = Icons.Default.ChevronRight,
                    contentDescription = null,
                    modifier = Modifier.size(27.dp),
                    tint = chevronColor
                )
            }
        }

        // An optional 0.5dp divider inset 15dp on each side. Callers turn it off for the last row
        // of a group.
        if (showDivider) {
            Spacer(
                modifier = Modifier
                    .padding(horizontal = 15.dp)
                    .fillMaxWidth()
                    .height(0.5.dp)
                    .background(dividerColor)
            )
        }
    }
}

@Composable
fun SettingsToggleItem(
    icon: ImageVector,
    title: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit
) {
    // A plain Material list row with the default Switch colours, with the icon leading and the
    // switch trailing.
    ListItem(
        headlineContent = { Text(title) },
        leadingContent = { Icon(icon, contentDescription = null) },
        trailingContent = {
            Switch(
                checked = checked,
                onCheckedChange = onCheckedChange
            )
        }
    )
}

/**
 * Reads the current value of a Boolean MutableState without using a delegate.
 */
fun readBooleanState(state: MutableState<Boolean>): Boolean = state.value
