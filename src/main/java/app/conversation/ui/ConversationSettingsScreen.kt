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
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.garvira.zone.app.domain.model.ConversationType
import com.garvira.zone.app.domain.model.GroupRole
import com.garvira.zone.app.presentation.conversation.ConversationSettingsViewModel
import com.garvira.zone.core.design.components.DesignTextInputPanel

private val BackgroundColor = Color(0xFFF5F5F5)
private val TitleColor = Color(0xFF333333)
private val ChevronColor = Color(0xFFA8A8A8)
private val DividerColor = Color(0xFFE6E6E6)
private val DisabledColor = Color(0xFFE3E3E5)
private val DangerColor = Color(0xFFFF3B4D)

@Composable
fun ConversationSettingsScreen(
    conversationId: Long,
    onBackClick: () -> Unit,
    onMoreClick: () -> Unit = onBackClick,
    onEditClick: () -> Unit = onBackClick,
    onPinnedChange: (Boolean) -> Unit = {},
    onMutedChange: (Boolean) -> Unit = {},
    onLeaveClick: (Boolean) -> Unit = {},
    onAddMember: (Boolean) -> Unit = {},
    onGroupInfoClick: (Boolean) -> Unit = {},
    onCopyClick: (Boolean) -> Unit = {},
    onShareClick: () -> Unit = {},
    onReportClick: (Boolean) -> Unit = {},
    onDismissClick: (Boolean) -> Unit = {},
    viewModel: ConversationSettingsViewModel = hiltViewModel()
) {
    // Collection pauses while the lifecycle is below STARTED, so state updates made in the
    // background show up on return.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // This one host is shared by the Scaffold content, the group profile page and the permission
    // effect below, so their messages queue in the same place.
    val snackbarHostState = remember { SnackbarHostState() }

    val conversation = state.conversation
    val isGroup = conversation?.type == ConversationType.GROUP
    // 群主判定：myRole 为 OWNER 优先，否则退化到 ownerId 或 groupMembers 中自己的角色匹配。
    val group = state.groupInfo
    // The fallback checks need currentUserId to be non-zero, so an unset id of 0 can never match
    // an ownerId or member userId of 0. A myRole of OWNER alone is enough.
    val isOwner = isGroup && (
        group?.myRole == GroupRole.OWNER || (
            state.currentUserId != 0L && (
                group?.ownerId == state.currentUserId ||
                state.groupMembers.any { it.userId == state.currentUserId && it.role == GroupRole.OWNER }
            )
        )
    )
    // Owners always count as admins. Otherwise admin comes from myRole, or from a member entry for
    // the current user with the OWNER or ADMIN role.
    val isAdmin = isGroup && (
        isOwner ||
            group?.myRole == GroupRole.ADMIN ||
            state.groupMembers.any { it.userId == state.currentUserId && (it.role == GroupRole.OWNER || it.role == GroupRole.ADMIN) }
    )

    // Keyed on conversationId, so the load runs once per id and does not repeat on recomposition.
    LaunchedEffect(conversationId) { viewModel.loadConversation(conversationId) }

    // These flags use remember, not rememberSaveable, so any open dialog closes after a
    // configuration change such as rotation.
    var showClearChatDialog by remember { mutableStateOf(false) }
    var showAnnouncementDialog by remember { mutableStateOf(false) }
    var showLeaveGroupDialog by remember { mutableStateOf(false) }
    var showDeleteFriendConfirm by remember { mutableStateOf(false) }
    var showBlacklistDialog by remember { mutableStateOf(false) }
    var showNicknameDialog by remember { mutableStateOf(false) }
    var showGroupNameDialog by remember { mutableStateOf(false) }
    var showGroupInfoDialog by remember { mutableStateOf(false) }
    var showGroupDescriptionDialog by remember { mutableStateOf(false) }

    Scaffold(
        topBar = {
            ConversationSettingsTopBarContent(
                isGroup = isGroup,
                onBackClick = onBackClick,
                isAdmin = isAdmin,
                state = state,
                onPinnedChange = onPinnedChange
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
        containerColor = BackgroundColor,
        content = { paddingValues ->
            ConversationSettingsContent(
                paddingValues = paddingValues,
                onEditClick = onEditClick,
                onMoreClick = onMoreClick,
                onBackClick = onBackClick,
                state = state,
                isGroup = isGroup,
                onMutedChange = onMutedChange,
                onLeaveClick = onLeaveClick,
                onCopyClick = onCopyClick,
                onReportClick = onReportClick,
                conversationId = conversationId,
                onAddMember = onAddMember,
                onDismissClick = onDismissClick,
                viewModel = viewModel,
                isOwner = isOwner,
                context = context,
                onShareClick = onShareClick,
                onGroupInfoClick = { showGroupInfoDialog = true },
                onAnnouncementClick = { showAnnouncementDialog = true },
                onShowClearChatDialog = { showClearChatDialog = true },
                onLeaveGroup = { showLeaveGroupDialog = true },
                onNicknameClick = { showNicknameDialog = true },
                onBlacklistClick = { showBlacklistDialog = true },
                onDeleteFriend = { showDeleteFriendConfirm = true },
                snackbarHostState = snackbarHostState
            )
        }
    )

    // 群资料页
    if (showGroupInfoDialog && isGroup) {
        // The group name falls back to the conversation title, then to "", when groupInfo or its
        // name is null.
        val groupName = group?.name ?: conversation?.title.orEmpty()
        val groupDesc = group?.description
        groupProfilePage(
            groupName = groupName,
            groupDesc = groupDesc,
            isAdmin = isAdmin,
            snackbarHostState = snackbarHostState,
            onDismiss = { showGroupInfoDialog = false },
            onGroupNameClick = { if (isAdmin) showGroupNameDialog = true },
            onGroupDescriptionClick = { if (isAdmin) showGroupDescriptionDialog = true }
        )
    }

    // 清空聊天记录确认
    if (showClearChatDialog) {
        // The dialog closes right after clearHistory is called, whatever its outcome.
        app.fraud.ui.AppConfirmDialog(
            title = "温馨提示",
            message = "确定清空聊天记录？",
            onDismissRequest = { showClearChatDialog = false },
            onConfirm = {
                viewModel.clearHistory()
                showClearChatDialog = false
            },
        )
    }

    // 群公告：管理员可编辑，其他成员只读
    if (showAnnouncementDialog) {
        // A state.groupAnnouncement value takes precedence over the announcement held in
        // groupInfo.
        val currentAnnouncement = state.groupAnnouncement ?: group?.announcement
        // Only admins get the editable panel. Other members get a read-only dialog with a single
        // confirm button.
        if (isAdmin) {
            DesignTextInputPanel(
                title = "群公告",
                confirmText = "发布",
                value = currentAnnouncement.orEmpty(),
                placeholder = "请输入群公告内容",
                maxLength = 225,
                multiline = false,
                onValueChange = {
                    viewModel.updateAnnouncement(it)
                    showAnnouncementDialog = false
                },
                onDismiss = { showAnnouncementDialog = false }
            )
        } else {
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
        app.fraud.ui.AppConfirmDialog(
            title = "删除好友",
            message = "确定要删除该好友吗？删除后将清空聊天记录。",
            confirmText = "删除",
            onDismissRequest = { showDeleteFriendConfirm = false },
            onConfirm = {
                viewModel.deleteFriend()
                showDeleteFriendConfirm = false
            }
        )
    }

    // 拉黑确认
    if (showBlacklistDialog) {
        app.fraud.ui.AppConfirmDialog(
            title = "黑名单",
            message = "拉黑后将不会收到对方的消息，可在“设置”-“黑名单”查看人员名单",
            onDismissRequest = { showBlacklistDialog = false },
            onConfirm = {
                viewModel.toggleBlockUser()
                showBlacklistDialog = false
            }
        )
    }

    // 设置备注弹窗
    if (showNicknameDialog) {
        // The prefilled value is the first non-blank of remark, then display name, then title. For
        // example, remark "  " and display name "Li" prefills "Li". With none set, it prefills "".
        val currentNickname = state.friendRemark?.takeIf { it.isNotBlank() }
            ?: state.friendDisplayName?.takeIf { it.isNotBlank() }
            ?: conversation?.title.orEmpty()
        DesignTextInputPanel(
            title = "设置昵称",
            confirmText = "完成",
            value = currentNickname,
            placeholder = "",
            maxLength = 120,
            multiline = true,
            onValueChange = {
                viewModel.updateRemark(it)
                showNicknameDialog = false
            },
            onDismiss = { showNicknameDialog = false }
        )
    }

    // 失去管理权限时关闭群昵称/群简介编辑并提示
    if ((showGroupNameDialog || showGroupDescriptionDialog) && !isAdmin) {
        // Keyed on both flags and isAdmin, so it runs again if an editor is reopened after the
        // role changes. Both flags are cleared before the suspending showSnackbar call, so the
        // panels close without waiting for the snackbar.
        LaunchedEffect(showGroupNameDialog, showGroupDescriptionDialog, isAdmin) {
            showGroupNameDialog = false
            showGroupDescriptionDialog = false
            snackbarHostState.showSnackbar("暂无权限修改")
        }
    }

    // 群昵称弹窗 - 使用 DesignTextInputPanel
    if (showGroupNameDialog && isAdmin) {
        val currentGroupName = group?.name ?: conversation?.title.orEmpty()
        // The group name is capped at 11 characters. The announcement and description allow 225,
        // and the remark allows 120.
        DesignTextInputPanel(
            title = "群昵称",
            confirmText = "完成",
            value = currentGroupName,
            placeholder = "",
            maxLength = 11,
            multiline = true,
            onValueChange = {
                viewModel.updateGroupName(it)
                showGroupNameDialog = false
            },
            onDismiss = { showGroupNameDialog = false }
        )
    }

    // 群简介弹窗 - 使用 DesignTextInputPanel
    if (showGroupDescriptionDialog && isAdmin) {
        val currentDescription = group?.description.orEmpty()
        DesignTextInputPanel(
            title = "群简介",
            confirmText = "发布",
            value = currentDescription,
            placeholder = "请输入群简介内容",
            maxLength = 225,
            multiline = false,
            onValueChange = {
                viewModel.updateGroupDescription(it)
                showGroupDescriptionDialog = false
            },
            onDismiss = { showGroupDescriptionDialog = false }
        )
    }

    // 转发弹窗
    if (state.isGroup) {
        val members = state.forwardMembers
        ForwardDialog(
            groupMembers = members,
            conversationId = conversationId,
            onForward = { viewModel.forwardMessage(it) },
            onDismiss = viewModel::dismissForwardDialog
        )
    }
}
