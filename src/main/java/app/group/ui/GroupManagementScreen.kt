/*
 * Builds a Jetpack Compose screen for managing one group. GroupManagementScreen asks
 * GroupViewModel to load the group, keeps the latest group in local state and works out owner
 * rights and three setting switches from it. It passes the group, the switches and two visibility
 * flags to GroupManagementContent, which draws the body. The avatar-source sheet and the
 * dismiss-group dialog are shown from those flags, and the choices made in them call back into the
 * view model. When the detail state reports an error, the switches go back to the stored settings,
 * a snackbar shows the message, and then the error is cleared.
 */
package app.group.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.People
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.rememberAsyncImagePainter
import com.jiexinmishi.securechat.R
import com.garvira.zone.app.data.local.cache.AvatarFileCache
import com.garvira.zone.app.data.remote.TenantSettingsHolder
import com.garvira.zone.app.domain.model.Group
import com.garvira.zone.app.domain.model.GroupRole
import com.garvira.zone.app.presentation.group.GroupViewModel
import app.theme.AppColors
import app.theme.AppBrandColors
import app.core.AppContextHolder
import app.fraud.ui.AppTopBar
import app.fraud.ui.AppSwitch
import app.core.ParcelUtils

val NONE = 0
/**
 * currentUserId 0 means the caller did not supply a user, so ownership is then decided only by the
 * group's role. onFinished runs after a successful dismissal and defaults to navigating back.
 */
@Composable
@Suppress("UNUSED_PARAMETER")
fun GroupManagementScreen(
    groupId: Long,
    currentUserId: Long = 0L,
    onNavigateBack: () -> Unit,
    onFinished: () -> Unit = onNavigateBack,
    onNavigateToChat: (conversationId: Long, title: String) -> Unit = { _, _ -> },
    onMemberAction: (groupId: Long) -> Unit = {},
    onAvatarAction: (avatar: String?) -> Unit = {},
    onInviteApproval: (groupId: Long) -> Unit = {},
    onMemberManagement: (groupId: Long, mode: String) -> Unit = { _, _ -> },
    model: GroupViewModel = viewModel()
) {
    val groupDetailState by model.groupDetailFlow.collectAsState()
    val tenantSettings by TenantSettingsHolder.settings.collectAsState()

    // Becomes true with the first non-null group and is never set back to false here, not even
    // when groupId changes.
    var isLoaded by remember { mutableStateOf(false) }
    var group by remember { mutableStateOf<Group?>(null) }
    // Owner when the role is OWNER, or when a real user id matches ownerId. For example, with role
    // MEMBER, ownerId 42 and currentUserId 42 the result is true. With currentUserId 0 the same
    // group gives false. With a null group the result is always false.
    val isOwner = group?.let {
        it.myRole == GroupRole.OWNER || (currentUserId != 0L && it.ownerId == currentUserId)
    } ?: false
    val canManage = isOwner || group?.myRole == GroupRole.ADMIN

    // Stops later emissions of currentGroup from overwriting switches the user has already
    // toggled. It is reset when groupId changes, so a newly loaded group fills the switches again.
    var switchesInitialized by remember { mutableStateOf(false) }
    // These are kept as MutableState objects, not delegated vars, so they can be handed down and
    // written by the content. Until a group arrives, mute is off and approval and private chat are
    // on.
    val muteAll = remember { mutableStateOf(false) }
    val requireApproval = remember { mutableStateOf(true) }
    val allowPrivateChat = remember { mutableStateOf(true) }

    val showAvatarSheet = remember { mutableStateOf(false) }
    val showDismissDialog = remember { mutableStateOf(false) }
    // Marks a pending dismissal. The isLoading effect needs it to tell a finished dismissal apart
    // from any other load.
    var dismissLoading by remember { mutableStateOf(false) }

    val snackbarHostState = remember { SnackbarHostState() }

    val context = LocalContext.current

    LaunchedEffect(groupId) {
        switchesInitialized = false
        model.loadGroupDetail(groupId)
    }

    // Switch values are taken from the group only the first time it arrives
    LaunchedEffect(Unit) {
        // Collects for as long as the screen is composed. A null emission still replaces group,
        // which drops owner rights, but it leaves isLoaded and the switches unchanged.
        model.currentGroup.collect { loadedGroup ->
            group = loadedGroup
            if (loadedGroup != null) {
                isLoaded = true
                if (!switchesInitialized) {
                    muteAll.value = loadedGroup.settings.muteAll
                    requireApproval.value = loadedGroup.settings.requireApproval
                    allowPrivateChat.value = loadedGroup.settings.allowPrivateChat
                    switchesInitialized = true
                }
            }
        }
    }

    // Re-runs on each change of isLoading. Take the sequence confirm, then dismissLoading true,
    // then isLoading true, then false with error null: onFinished is called once. If loading ends
    // with an error, the error effect clears dismissLoading instead.
    LaunchedEffect(groupDetailState.isLoading) {
        if (dismissLoading && groupDetailState.isLoading == false && groupDetailState.error == null) {
            dismissLoading = false
            onFinished()
        }
    }

    // On error the switches fall back to the group's stored values
    LaunchedEffect(groupDetailState.error) {
        // A null error does nothing. showSnackbar suspends until the snackbar goes away, so
        // clearError runs only after the message has been shown. Because the effect is keyed on
        // the error value, the same text arriving again without being cleared first would not show
        // again.
        val errorMsg = groupDetailState.error ?: return@LaunchedEffect
        dismissLoading = false
        group?.let {
            muteAll.value = it.settings.muteAll
            requireApproval.value = it.settings.requireApproval
            allowPrivateChat.value = it.settings.allowPrivateChat
        }
        snackbarHostState.showSnackbar(errorMsg)
        model.clearError()
    }

    // GroupManagementContent takes positional arguments, so their order must match its parameter
    // list. In the member-management mapping, every code other than 0 and 1 becomes the transfer
    // mode.
    Scaffold(
        containerColor = ScaffoldBackground,
        topBar = {
            DesignTitleBar(title = "群组管理", onNavigateBack = onNavigateBack)
        },
        snackbarHost = {
            SnackbarHost(snackbarHostState)
        }
    ) { innerPadding ->
        // Row codes 0, 1 and 2 open the member screen in muted, admin and transfer mode.
        GroupManagementContent(
            innerPadding,
            isLoaded,
            groupDetailState,
            onInviteApproval,
            { id, kind -> onMemberManagement(id, when (kind) { 0 -> "muted"; 1 -> "admin"; else -> "transfer" }) },
            groupId,
            model,
            isOwner,
            group,
            showAvatarSheet,
            muteAll,
            requireApproval,
            allowPrivateChat,
            tenantSettings,
            showDismissDialog,
        )
    }

    // Each choice hides the sheet before starting the pick. Leaving fromCamera false picks from
    // the gallery and true uses the camera, and both use the current context and groupId.
    if (showAvatarSheet.value) {
        AvatarSourceBottomSheet(
            onDismiss = { showAvatarSheet.value = false },
            onPick = {
                showAvatarSheet.value = false
                model.pickGroupAvatar(context, groupId, fromCamera = false)
            },
            onCamera = {
                showAvatarSheet.value = false
                model.pickGroupAvatar(context, groupId, fromCamera = true)
            }
        )
    }

    // Confirming sets dismissLoading before calling dismissGroup, so the loading effect can detect
    // when the dismissal finishes. Cancelling or tapping outside only hides the dialog.
    if (showDismissDialog.value) {
        AlertDialog(
            onDismissRequest = { showDismissDialog.value = false },
            confirmButton = {
                TextButton(onClick = {
                    showDismissDialog.value = false
                    dismissLoading = true
                    model.dismissGroup(groupId)
                }) {
                    Text("确定")
                }
            },
            dismissButton = {
                TextButton(onClick = { showDismissDialog.value = false }) {
                    Text("取消")
                }
            },
            title = { Text("解散群组") },
            text = { Text("解散群组？") },
            containerColor = Color.White
        )
    }
}

/**
 * The 15dp inset matches the horizontal padding of the rows, so dividers line up with the row
 * text.
 */
@Composable
fun ManagementDivider() {
    HorizontalDivider(
        modifier = Modifier.padding(horizontal = 15.dp),
        thickness = 0.5.dp,
        color = DividerColor
    )
}

/**
 * A 38dp avatar clipped to the brand shape. A cached local file from AvatarFileCache is preferred
 * over the avatar string itself. A null or blank avatar shows a placeholder icon instead.
 */
@Composable
fun GroupAvatar(
    avatar: String?,
    showLoading: Boolean,
    progress: Int,
    onClick: () -> Unit
) {
    val shape = ParcelUtils.brandAvatarShape()
    Box(
        modifier = Modifier
            .size(38.dp)
            .clip(shape)
            .clickable { onClick() },
        contentAlignment = Alignment.Center
    ) {
        if (!avatar.isNullOrBlank()) {

            val localFile = AvatarFileCache.getLocalFile(avatar)
            Image(
                painter = rememberAsyncImagePainter(model = localFile ?: avatar),
                contentDescription = "群头像",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        } else {
            Box(
                modifier = Modifier.fillMaxSize().background(Color(0xFFD7DDFF)),
                contentAlignment = Alignment.Center
            ) {
                // Brand colors are read from resources through the held app context. When that
                // context is null, the unspecified colors are used instead. Only primaryColor is
                // used, as the icon tint.
                val appContext = AppContextHolder.appContext
                val colors = if (appContext == null) {
                    AppColors.unspecifiedColors
                } else {
                    AppBrandColors(
                        Color(ContextCompat.getColor(appContext, R.color.brand_primary)),
                        Color(ContextCompat.getColor(appContext, R.color.brand_primary_container)),
                        Color(ContextCompat.getColor(appContext, R.color.brand_chat_bubble_own))
                    )
                }
                Icon(
                    imageVector = Icons.Default.People,
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    tint = colors.primaryColor
                )
            }
        }

        if (showLoading) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color(0x99000000)),
                contentAlignment = Alignment.Center
            ) {
                // Progress from 1 to 99 shows as text: 45 gives "45%". A value of 0, 100 or
                // anything outside that range shows a spinner.
                if (progress in 1..99) {
                    Text(
                        text = "${progress}%",
                        color = Color.White,
                        fontSize = 10.sp
                    )
                } else {
                    CircularProgressIndicator(
                        modifier = Modifier.size(20.dp),
                        color = Color.White,
                        strokeWidth = 2.dp
                    )
                }
            }
        }
    }
}

/**
 * Wraps AppTopBar so every title uses the shared primary text color.
 */
@Composable
fun DesignTitleBar(
    title: String,
    onNavigateBack: () -> Unit
) {
    AppTopBar(
        title = title,
        onBack = onNavigateBack,
        titleColor = PrimaryTextColor
    )
}

/**
 * The sheet does not hide itself. The caller's flag controls it, so onDismiss and both actions
 * must clear that flag, as GroupManagementScreen does.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AvatarSourceBottomSheet(
    onDismiss: () -> Unit,
    onPick: () -> Unit,
    onCamera: () -> Unit
) {
    val view = LocalView.current
    val sheetState = rememberModalBottomSheetState()
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp),
        containerColor = Color.White
    ) {
        AvatarSourceAction(label = "从相册选择", icon = Icons.Default.People, onClick = onPick)
        AvatarSourceAction(label = "拍照", icon = Icons.Default.People, onClick = onCamera)
    }
}

/**
 * showSubtitle changes only the row height, 72dp against 57dp; the subtitle text is drawn either
 * way. The switch is stateless: it shows checked, and onCheckedChange must update the caller's
 * state or the toggle will not move.
 */
@Composable
fun ManagementSwitchRow(
    title: String,
 subtitle: String,
 checked: Boolean,
 showSubtitle: Boolean = false,
 onCheckedChange: (Boolean) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(if (showSubtitle) 72.dp else 57.dp)
            .background(Color.White)
            .padding(horizontal = 15.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(end = 10.dp)
        ) {
            Text(text = title, color = PrimaryTextColor, fontSize = 16.sp)
            Text(
                text = subtitle,
                color = SecondaryTextColor,
                fontSize = 11.sp,
                lineHeight = 17.sp
            )
        }
        AppSwitch(
            checked,
            onCheckedChange,
            Modifier.size(
                width = 54.dp,
                height = 27.dp
            )
        )
    }
}

@Composable
fun ManagementNavRow(
    title: String,
    onClick: () -> Unit
) {
    // The whole 47dp row is clickable, and the weighted spacer pushes the chevron to the right
    // edge.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(47.dp)
            .background(Color.White)
            .clickable { onClick() }
            .padding(horizontal = 15.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = title, color = PrimaryTextColor, fontSize = 16.sp)
        Spacer(modifier = Modifier.weight(1f))
        Icon(
            imageVector = Icons.Default.ChevronRight,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = ChevronColor
        )
    }
}

@Composable
fun DismissGroupButton(
    onClick: () -> Unit
) {
    // The vertical padding is applied before the background and click modifiers. The 15dp gaps
    // therefore show the scaffold color and do not respond to taps.
    Box(
        modifier = Modifier
            .padding(top = 15.dp, bottom = 15.dp)
            .fillMaxWidth()
            .height(50.dp)
            .background(Color.White)
            .clickable { onClick() },
        contentAlignment = Alignment.Center
    ) {
        Text(text = "解散群组", color = DangerTextColor, fontSize = 17.sp)
    }
}

@Composable
fun GroupAvatarRow(
    group: Group?,
    showLoading: Boolean,
    progress: Int,
    onClick: () -> Unit
) {
    // Tapping the row or the avatar calls the same onClick. A null group gives the avatar a null
    // value, which shows the placeholder.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(47.dp)
            .background(Color.White)
            .clickable { onClick() }
            .padding(horizontal = 15.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = "设置群头像", color = PrimaryTextColor, fontSize = 16.sp)
        Spacer(modifier = Modifier.weight(1f))
        GroupAvatar(
            avatar = group?.avatar,
            showLoading = showLoading,
            progress = progress,
            onClick = onClick
        )
    }
}

@Composable
fun AvatarSourceAction(
    label: String,
    icon: ImageVector,
    onClick: () -> Unit
) {
    // Each sheet action is a 50dp row: a 22dp icon, a 14dp gap, then the label.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(50.dp)
            .clickable { onClick() }
            .padding(horizontal = 20.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(22.dp),
            tint = Color(0xFF666666)
        )
        Spacer(modifier = Modifier.width(14.dp))
        Text(text = label, color = PrimaryTextColor, fontSize = 16.sp)
    }
}

/**
 * Shared top-level palette used by the screen and its rows, so changing a value here changes it
 * everywhere these composables appear.
 */
val ScaffoldBackground = Color(0xFFF5F5F5)
val PrimaryTextColor = Color(0xFF333333)
val SecondaryTextColor = Color(0xFF999999)
val DividerColor = Color(0xFFEDEDED)
val ChevronColor = Color(0xFFB6B6B6)
val DangerTextColor = Color(0xFFE34D59)
