/*
 * Shows a group's detail page: it loads the group by id, works out owner, admin and nickname
 * permissions from the collected group state, and renders a settings list with several editors and
 * confirmation dialogs. Each dialog's visibility is a remembered Boolean. Some are kept as
 * MutableState objects so GroupLazyColumnBuilder gets the same objects this function reads through
 * delegation. Leave and dismiss set a local flag before calling the view model; one effect on
 * operationSuccess then navigates to chat, and another on error clears the flags and shows a
 * snackbar. The smaller composables below draw the header card, announcement card and dialog,
 * setting rows and a danger button.
 */
package app.group.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.Group
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.garvira.zone.app.data.local.cache.AvatarFileCache
import com.garvira.zone.app.data.remote.TenantSettingsHolder
import com.garvira.zone.app.domain.model.Group
import com.garvira.zone.app.domain.model.GroupRole
import com.garvira.zone.app.presentation.group.GroupViewModel
import app.core.ParcelUtils
import app.fraud.ui.AppTopBar
import app.fraud.ui.DesignTextEditScreen
import kotlinx.coroutines.launch

/**
 * 群详情页面
 */
@Composable
fun GroupDetailScreen(
    groupId: Long,
    currentUserId: Long, // 当前登录用户ID
    onNavigateBack: () -> Unit,
    onNavigateToChat: () -> Unit = onNavigateBack,
    onNavigateToMembers: (Long) -> Unit,
    onNavigateToFiles: (Long) -> Unit = {},
    onNavigateToAnnouncements: (Long) -> Unit = {},
    onNavigateToJoinRequests: (Long) -> Unit = {},
    onNavigateToInvite: (Long) -> Unit = {},
    onDestructive: (Long) -> Unit = {},
    viewModel: GroupViewModel = viewModel()
) {
    // The State holder itself is kept, not only the delegated value, so it can be passed to
    // GroupLazyColumnBuilder, which then reads the same group state as this screen.
    val groupHolder = viewModel.currentGroup.collectAsState()
    val groupState by groupHolder
    val uiState by viewModel.groupDetailFlow.collectAsState()
    // Collected as a State object and not read here; it is only passed on to the list builder.
    val settingsHolder = TenantSettingsHolder.settings.collectAsState()

    // 权限判断
    val isOwner = groupState?.let { g -> g.myRole == GroupRole.OWNER || (currentUserId != 0L && g.ownerId == currentUserId) } ?: false
    // Reuses isOwner, so a user matched by ownerId counts as admin too. For example, myRole MEMBER
    // with ownerId equal to currentUserId gives true for both flags. An ownerId match is only
    // checked when currentUserId is nonzero, so an id of 0 never grants ownership.
    val isAdminOrOwner = groupState?.let { g -> isOwner || g.myRole == GroupRole.ADMIN } ?: false
    // 昵称修改权限
    val canEditNickname = groupState?.let { g -> g.settings.allowMemberChangeNickname || isAdminOrOwner } ?: false

    // 对话框状态
    var showDescriptionDialog by remember { mutableStateOf(false) }
    // The MutableState object is handed to the list builder, and the `by` delegate below reads and
    // writes the same value, so a row can open this dialog.
    val announcementDialog = remember { mutableStateOf(false) }
    var showAnnouncementDialog by announcementDialog
    val nicknameDialog = remember { mutableStateOf(false) }
    var showNicknameDialog by nicknameDialog
    val leaveDialog = remember { mutableStateOf(false) }
    var showLeaveDialog by leaveDialog
    val deleteDialog = remember { mutableStateOf(false) }
    var showDeleteDialog by deleteDialog
    // These flags record that the pending operation is a leave or a dismiss, so only those
    // successes navigate away from the screen.
    var isLeaving by remember { mutableStateOf(false) }
    var isDeleting by remember { mutableStateOf(false) }

    // Snackbar 状态
    val snackbarHostState = remember { SnackbarHostState() }
    // Passed into the list builder so list rows can launch coroutines, such as snackbar calls,
    // that are tied to this composition.
    val scope = rememberCoroutineScope()

    // 加载群详情
    LaunchedEffect(groupId) {
        // Keyed on groupId, so the load runs once per id and not on every recomposition.
        viewModel.loadGroupDetail(groupId)
    }

    // 操作成功
    LaunchedEffect(uiState.operationSuccess) {
        // A success from some other operation, such as saving the announcement, does not navigate
        // because both flags are false. The flags are reset before leaving the screen.
        if (uiState.operationSuccess == true && (isLeaving || isDeleting)) {
            isLeaving = false
            isDeleting = false
            onNavigateToChat()
        }
        // Every success is consumed, so the next one (a leave after an announcement) changes the key again.
        if (uiState.operationSuccess) viewModel.clearTransientState()
    }
    // 错误提示
    LaunchedEffect(uiState.error) {
        // Keyed on the error value, so the same message arriving twice in a row does not run
        // again. Clearing the flags keeps a failed leave or dismiss from navigating on a later,
        // unrelated success. showSnackbar suspends until the snackbar is dismissed.
        uiState.error?.let {
            isLeaving = false
            isDeleting = false
            snackbarHostState.showSnackbar(message = it)
        }
    }

    Scaffold(
        snackbarHost = { SnackbarHost(snackbarHostState) },
        topBar = {
            AppTopBar(
                "详情",
                onBack = onNavigateBack,
                actions = {
                    if (isAdminOrOwner) {
                        // Only admins and owners get this action; it opens the description editor
                        // below.
                        IconButton(onClick = { showDescriptionDialog = true }) {
                            Icon(Icons.Default.Edit, "群简介")
                        }
                    }
                }
            )
        }
    ) { padding ->
        groupState?.let {
            // 群设置列表：群主另有公告、入群申请、邀请与各项开关
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding),
                content = GroupLazyColumnBuilder(
                    isOwner, groupHolder, announcementDialog, onNavigateToMembers, groupId, onNavigateToFiles,
                    canEditNickname, scope, nicknameDialog, snackbarHostState, onNavigateToJoinRequests,
                    onNavigateToInvite, viewModel, isOwner, settingsHolder, deleteDialog, leaveDialog
                )
            )
        }
    }

    // 群简介
    if (showDescriptionDialog && groupState != null) {
        // The null check in the condition guards the `!!` reads. A null description opens an empty
        // field, input is limited to 225 characters, and the save uses the loaded group's id, not
        // the groupId parameter.
        DesignTextEditScreen(
            title = "群简介",
            actionText = "发布",
            value = groupState!!.description ?: "",
            placeholder = "请输入群简介内容",
            maxLength = 225,
            false,
            onDone = { newDescription ->
                groupState?.let { viewModel.updateGroupDescription(it.id, newDescription) }
                showDescriptionDialog = false
            },
            onBack = { showDescriptionDialog = false }
        )
    }
    // 群昵称
    if (showNicknameDialog && groupState != null && canEditNickname) {
        // canEditNickname is checked again here, so if the permission turns false while the editor
        // is open, the editor is removed. Input is limited to 11 characters and saved under the
        // groupId parameter.
        DesignTextEditScreen(
            title = "群昵称",
            actionText = "完成",
            value = groupState!!.myNickname ?: "",
            placeholder = "请输入群昵称",
            maxLength = 11,
            true,
            onDone = { newNickname ->
                viewModel.updateMyNickname(groupId, newNickname)
                showNicknameDialog = false
            },
            onBack = { showNicknameDialog = false }
        )
    }
    // 群公告
    if (showAnnouncementDialog && groupState != null) {
        // Editing is allowed for isAdminOrOwner, so an owner matched only by ownerId can also edit
        // the announcement.
        AnnouncementDialog(
            announcement = groupState!!.announcement,
            isAdmin = isAdminOrOwner,
            viewModel = viewModel,
            groupId = groupId,
            onDismiss = { showAnnouncementDialog = false }
        )
    }
    // 退出群聊确认对话框
    if (showLeaveDialog) {
        // Confirm closes the dialog and sets isLeaving before leaveGroup, so the success effect
        // above knows to navigate back to chat.
        AlertDialog(
            onDismissRequest = { showLeaveDialog = false },
            confirmButton = {
                TextButton(onClick = {
                    showLeaveDialog = false
                    isLeaving = true
                    viewModel.leaveGroup(groupId)
                }) { Text("退出") }
            },
            dismissButton = {
                TextButton(onClick = { showLeaveDialog = false }) { Text("取消") }
            },
            title = { Text("退出群聊") },
            text = { Text("确定要退出该群聊吗？") },
            containerColor = Color.White
        )
    }
    // 解散群聊确认对话框
    if (showDeleteDialog) {
        // Same order as leaving: isDeleting is set before dismissGroup, so a success then
        // navigates and an error clears the flag.
        AlertDialog(
            onDismissRequest = { showDeleteDialog = false },
            confirmButton = {
                TextButton(onClick = {
                    showDeleteDialog = false
                    isDeleting = true
                    viewModel.dismissGroup(groupId)
                }) { Text("解散") }
            },
            dismissButton = {
                TextButton(onClick = { showDeleteDialog = false }) { Text("取消") }
            },
            title = { Text("解散群聊") },
            text = { Text("确定要解散该群聊吗？") },
            containerColor = Color.White
        )
    }
}

// ==================== 子组件 ====================

/** 群信息头部卡片 */
@Composable
internal fun GroupInfoCard(group: Group) {
    val shape = ParcelUtils.brandAvatarShape()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // 群头像
        val localFile = AvatarFileCache.getLocalFile(group.avatar)
        // Uses the cached local file when AvatarFileCache returns one, and otherwise lets Coil
        // load group.avatar directly.
        AsyncImage(
            model = localFile ?: group.avatar,
            contentDescription = "群头像",
            modifier = Modifier
                .size(64.dp)
                .clip(shape)
        )
        Spacer(Modifier.width(16.dp))
        Column {
            // 群名
            Text(
                text = group.name,
                style = MaterialTheme.typography.titleLarge
            )
            Spacer(Modifier.height(4.dp))
            // 群号
            Text(
                text = "群号: ${group.groupNo}",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
}

/** 群公告卡片 */
@Composable
internal fun AnnouncementCard(
    announcement: String,
    onClick: () -> Unit
) {
    // The whole full-width surface is the click target, not just the text.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        color = MaterialTheme.colorScheme.secondaryContainer
    ) {
        Text(
            text = announcement,
            modifier = Modifier.padding(16.dp)
        )
    }
}

/** 群公告对话框 */
@Composable
fun AnnouncementDialog(
    announcement: String?,
    isAdmin: Boolean,
    viewModel: GroupViewModel,
    groupId: Long,
    onDismiss: () -> Unit
) {
    // remember has no key, so the text is taken from the announcement once, on first composition.
    // A change to the announcement while the dialog is open is not picked up.
    var editing by remember { mutableStateOf(announcement ?: "") }

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("群公告", fontWeight = FontWeight.Bold) },
        text = {
            Column {
                if (isAdmin) {
                    OutlinedTextField(
                        value = editing,
                        onValueChange = { editing = it },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(150.dp),
                        placeholder = { Text("请输入群公告") }
                    )
                } else {
                    // Non-admins see the same text read-only; a null or empty announcement shows a
                    // placeholder instead.
                    Text(editing.ifEmpty { "暂无群公告" })
                }
            }
        },
        confirmButton = {
            if (isAdmin) {
                // Saves the edited text and closes at once, without waiting for the update to
                // finish. An empty field is sent as an empty string.
                Button({
                    viewModel.updateAnnouncement(groupId, editing)
                    onDismiss()
                }, colors = ButtonDefaults.buttonColors(containerColor = Color.White)) { Text("确定", fontWeight = FontWeight.Bold) }
            } else {
                TextButton(onClick = onDismiss) { Text("确定", fontWeight = FontWeight.Bold) }
            }
        },
        dismissButton = {
            if (isAdmin) TextButton(onClick = onDismiss) { Text("取消") }
        },
        containerColor = Color.White
    )
}

/** 功能选项项 */
@Composable
internal fun SettingItem(
    title: String,
    subtitle: String? = null,
    icon: ImageVector,
    onClick: () -> Unit
) {
    // clickable comes before padding, so the padded area also responds to taps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(icon, contentDescription = title, tint = MaterialTheme.colorScheme.primary)
        Spacer(Modifier.width(16.dp))
        // weight(1f) takes the free width, which pushes the trailing arrow to the end of the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(text = title, style = MaterialTheme.typography.bodyLarge)
            // The second line is drawn only when a subtitle is given, so rows without one stay a
            // single line.
            if (subtitle != null) {
                Text(
                    text = subtitle,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
        Icon(Icons.Default.KeyboardArrowRight, contentDescription = "进入")
    }
}

/**
 * A full-width button with horizontal padding, drawn in the theme's error-container colors so
 * destructive actions stand out.
 */
@Composable
internal fun DangerButton(text: String, onClick: () -> Unit) {
    Button(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = MaterialTheme.colorScheme.errorContainer,
            contentColor = MaterialTheme.colorScheme.onErrorContainer
        )
    ) {
        Text(text)
    }
}
