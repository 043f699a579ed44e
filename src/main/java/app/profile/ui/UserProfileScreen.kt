/*
 * Renders a user's profile page from UserProfileViewModel's UI state, and swaps in a full-screen
 * QR card when the profile header is tapped. UserProfileScreen collects uiState and keeps local
 * flags for the QR card and for the friend-request and delete dialogs. It turns the one-shot state
 * fields navigateToChat and navigateBack into callbacks, then asks the view model to clear them.
 * Rows are built from small shared composables that use the colour and spacing values below. Both
 * the header and the QR card draw avatars through ProfileAvatar, which prefers a locally cached
 * file over a remote URL, and the QR card encodes the user id with ZXing into a bitmap remembered
 * per id.
 */
package app.profile.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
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
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.jiexinmishi.securechat.R
import com.garvira.zone.app.data.local.cache.AvatarFileCache
import com.garvira.zone.app.domain.model.User
import com.garvira.zone.app.presentation.profile.UserProfileViewModel
import com.garvira.zone.app.util.OSSImageUtils
import app.core.ParcelUtils
import app.fraud.ui.AppConfirmDialog
import chat.components.ForwardDialog
import friends.ui.SendFriendRequestDialog

/**
 * Palette shared by the row composables in this file; the enabled and disabled states of a row
 * switch between these values rather than using theme colours.
 */
private val backgroundColor = Color(0xFFF7F7F7)
private val primaryColor = Color(0xFF333333)
private val dividerColor = Color(0xFF777777)
private val secondaryTextColor = Color(0xFFA8A8A8)
private val borderColor = Color(0xFFE7E7E7)
private val iconColor = Color(0xFF3C3C43)
private val selectedColor = Color(0xFF576B94)
private val dangerColor = Color(0xFFE64340)
/**
 * Vertical gap placed between groups of rows on the profile page.
 */
private val cardSpacing = 10.dp

/**
 * Top-level profile screen. enabled turns on a one-time automatic friend-request prompt for
 * non-friends. The view model defaults to the Hilt instance scoped to the current navigation
 * destination.
 */
@Composable
fun UserProfileScreen(
    onBackClick: () -> Unit,
    onNavigateToChat: (Long) -> Unit = {},
    onShare: (title: String, cardType: Long, allStaff: Boolean) -> Unit = { _, _, _ -> },
    enabled: Boolean = false,
    model: UserProfileViewModel = hiltViewModel()
) {
    // collectAsState recomposes on each emission, so every branch and effect below reads the
    // latest snapshot of the state.
    val uiState by model.uiState.collectAsState()
    var showQrDialog by remember { mutableStateOf(false) }
    var showFriendRequestDialog by remember { mutableStateOf(false) }
    var showDeleteDialog by remember { mutableStateOf(false) }
    // Keyed on enabled: when enabled changes, the flag is recreated as false and the automatic
    // prompt may fire again. While enabled stays the same, the prompt fires at most once in this
    // composition.
    var autoSubmitted by remember(enabled) { mutableStateOf(false) }

    // 自动弹出好友申请对话框
    LaunchedEffect(
        enabled,
        uiState.user?.id,
        uiState.isFriend,
        uiState.friendRequestSent,
        uiState.hasLoadedProfileFromApi
    ) {
        // The prompt waits for hasLoadedProfileFromApi, so isFriend and friendRequestSent are
        // checked only after that load. Example: enabled true, user present, loaded, isFriend
        // false, friendRequestSent false and autoSubmitted false gives one dialog. Any later key
        // change re-runs the effect, but autoSubmitted is now true.
        if (enabled &&
            uiState.user != null &&
            uiState.hasLoadedProfileFromApi &&
            !uiState.isFriend &&
            !uiState.friendRequestSent &&
            !autoSubmitted
        ) {
            // Setting autoSubmitted in the same step as opening the dialog keeps the effect from
            // reopening it after the user dismisses it, even though the effect re-runs whenever
            // any of its five keys change.
            showFriendRequestDialog = true
            autoSubmitted = true
        }
    }

    // 跳转到聊天
    LaunchedEffect(uiState.navigateToChat) {
        // navigateToChat carries a conversation id as a one-shot event. Clearing it to null after
        // forwarding means a stale id cannot re-navigate when this effect is launched again, and
        // the same id can trigger navigation again later.
        uiState.navigateToChat?.let { conversationId ->
            onNavigateToChat(conversationId)
            model.clearNavigateToChat()
        }
    }

    // 返回处理
    LaunchedEffect(uiState.navigateBack) {
        // navigateBack is nullable, so the == true test treats null and false alike. The flag is
        // cleared before onBackClick, so it is already reset if that callback removes this screen.
        if (uiState.navigateBack == true) {
            model.clearNavigateBack()
            onBackClick()
        }
    }

    // Read once per composition, so the QR card and the friend-request dialog below both use the
    // same user value.
    val currentUser = uiState.user
    // The QR card replaces the whole profile Scaffold instead of overlaying it. The dialogs after
    // this if/else are composed in either branch.
    if (showQrDialog && currentUser != null) {
        // Name preference is remark, then nickname, then username. An empty remark is not null, so
        // it still wins over the nickname. Example: remark null and nickname "A" gives "A".
        val nicknameForQr = uiState.friendRemark ?: currentUser.nickname ?: currentUser.username
        // onX opens the share-contact dialog and closes the QR card, so the profile page and
        // ForwardDialog then show together.
        UserQrScreen(
            user = currentUser,
            nickname = nicknameForQr,
            onBackClick = { showQrDialog = false },
            onX = {
                model.setShowShareContactDialog(true)
                showQrDialog = false
            }
        )
    } else {
        // Zero content insets mean the Scaffold adds no system-bar padding of its own.
        Scaffold(
            contentWindowInsets = WindowInsets(0.dp),
            containerColor = backgroundColor
        ) { innerPadding ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
            ) {
                val user = uiState.user
                // Branch order matters. Once a user is stored, it wins over isLoading and error,
                // so a later refresh or failure keeps showing the profile. The empty boxes appear
                // only when no user has arrived yet.
                if (uiState.isLoading && user == null) {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(vertical = 32.dp),
                        contentAlignment = Alignment.Center
                    ) { }
                } else if (uiState.error != null && user == null) {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(vertical = 32.dp),
                        contentAlignment = Alignment.Center
                    ) { }
                } else if (user != null) {
                    Spacer(modifier = Modifier.height(cardSpacing))

                    InfoEntry("主页", painterResource(R.drawable.ic_home_page_right_arrow)) {}

                    Spacer(modifier = Modifier.height(cardSpacing))

                    // The title falls back to username.orEmpty(), so a user with no remark,
                    // nickname or username shows an empty title. Tapping the header sets
                    // showQrDialog and switches to the QR card.
                    ProfileTopSection(
                        user = user,
                        nickname = uiState.friendRemark ?: user.nickname ?: user.username.orEmpty(),
                        onClick = { showQrDialog = true }
                    )

                    // 备注区域
                    InfoEntry(
                        if (uiState.friendRemark?.isNotEmpty() == true) "修改备注" else "设置备注",
                        painterResource(R.drawable.ic_home_page_right_arrow)
                    ) {}

                    Spacer(modifier = Modifier.height(cardSpacing))

                    InfoEntry("标签", painterResource(R.drawable.ic_home_page_right_arrow)) {}

                    Spacer(modifier = Modifier.height(cardSpacing))

                    // 个性签名区域
                    SignatureEntry(signature = user.signature ?: "这个人很懒，什么都没有留下～")

                    Spacer(modifier = Modifier.height(cardSpacing))

                    // 朋友圈区域
                    val allEntriesDisabled = !uiState.isFriend
                    // allEntriesDisabled is simply !isFriend. For a non-friend, this row, settings
                    // and the chat row render grey and ignore taps.
                    ActionEntry(
                        painterResource(R.drawable.ic_home_page_right_arrow),
                        "他的朋友圈",
                        onClick = {},
                        enabled = !allEntriesDisabled
                    )

                    Spacer(modifier = Modifier.height(cardSpacing))

                    // 操作区域
                    ActionEntry(
                        painter = painterResource(R.drawable.ic_home_page_right_arrow),
                        label = "设置",
                        enabled = !allEntriesDisabled,
                        onClick = {}
                    )

                    // A 1dp gap instead of cardSpacing visually joins the settings row with the
                    // share or add row below it.
                    Spacer(modifier = Modifier.height(1.dp))

                    // Friends get a share row that opens the share-contact dialog. Others get an
                    // add-contact row that opens the request dialog; it is disabled once
                    // friendRequestSent is true, so no second request can be started from this
                    // row.
                    if (uiState.isFriend) {
                        ActionEntry(
                            painter = painterResource(R.drawable.ic_home_page_right_arrow),
                            label = "分享给朋友",
                            enabled = !allEntriesDisabled,
                            onClick = {
                                model.setShowShareContactDialog(true)
                            }
                        )
                    } else {
                        ActionEntry(
                            painter = painterResource(R.drawable.ic_home_page_right_arrow),
                            label = "添加到通讯录",
                            onClick = { showFriendRequestDialog = true },
                            enabled = !uiState.friendRequestSent
                        )
                    }

                    Spacer(modifier = Modifier.height(cardSpacing))

                    // The label depends on friendship, but enabled follows !allEntriesDisabled, so
                    // non-friends see this row without being able to tap it. A tap only calls
                    // model.navigateToChat(); the screen navigates when uiState.navigateToChat
                    // becomes non-null and the effect above picks it up.
                    TextActionEntry(
                        text = if (uiState.isFriend) "发送消息" else "发起聊天",
                        color = primaryColor,
                        onClick = { model.navigateToChat() },
                        enabled = !allEntriesDisabled
                    )

                    // The delete row exists only for friends, so its enabled value is always true
                    // when it is shown.
                    if (uiState.isFriend) {
                        Spacer(modifier = Modifier.height(cardSpacing))
                        TextActionEntry(
                            text = "删除好友",
                            color = dangerColor,
                            onClick = { showDeleteDialog = true },
                            enabled = !allEntriesDisabled
                        )
                    }

                    Spacer(modifier = Modifier.height(cardSpacing))
                }
            }
        }
    }

    // 删除好友确认弹窗
    if (showDeleteDialog) {
        // The dialog closes right after deleteFriend is requested. This screen leaves only through
        // the navigateBack effect, never directly from here.
        AppConfirmDialog(
            title = "删除好友",
            message = "确定要删除该好友吗？删除后将清空聊天记录。",
            onDismiss = { showDeleteDialog = false },
            onConfirm = {
                model.deleteFriend()
                showDeleteDialog = false
            },
            confirmText = "删除"
        )
    }

    // 好友申请对话框：留言默认为当前用户昵称
    if (showFriendRequestDialog && currentUser != null) {
        // Composed outside the profile branch, so the automatic prompt can also appear while the
        // QR card is showing. The message is prefilled with uiState.currentNickname, and the
        // dialog closes as soon as sendFriendRequest is called, without waiting for a result.
        SendFriendRequestDialog(
            user = currentUser,
            initialMessage = uiState.currentNickname,
            onDismiss = { showFriendRequestDialog = false },
            onSend = { message ->
                model.sendFriendRequest(message)
                showFriendRequestDialog = false
            }
        )
    }

    // 分享联系人对话框
    ShareContactDialog(uiState = uiState, model = model)
}

/**
 * Header card with the avatar, display name and a location line. The whole fixed-height row is
 * tappable.
 */
@Composable
fun ProfileTopSection(
    user: User,
    nickname: String,
    onClick: () -> Unit
) {
    val province = user.province.orEmpty()
    val city = user.city.orEmpty()
    // Location rules: both blank gives an empty line; only one present gives that one; equal
    // values are shown once; otherwise they are joined with no separator. Example: province "X"
    // and city "Y" give "XY", while "X" and "X" give "X".
    val provinceAndCity = when {
        province.isBlank() && city.isBlank() -> ""
        province.isBlank() -> city
        city.isBlank() || province == city -> province
        else -> "$province$city"
    }

    Surface(
        modifier = Modifier.fillMaxWidth(),
        color = Color.White
    ) {
        // clickable sits on the layout inside the white Surface, so the tap area and ripple cover
        // the full 72dp header.
        ConstraintLayout(
            modifier = Modifier
                .fillMaxWidth()
                .height(72.dp)
                .clickable(onClick = onClick)
        ) {
            // The title is 16dp from the top and the subtitle 16dp from the bottom of the fixed
            // 72dp height, so they stack without linking to each other. The subtitle aligns to
            // title.start, which sits 10dp after the avatar.
            val (avatar, title, subtitle, entryIcon) = createRefs()

            Box(
                modifier = Modifier.constrainAs(avatar) {
                    start.linkTo(parent.start, margin = 20.dp)
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                }
            ) {
                ProfileAvatar(user = user)
            }

            Text(
                text = nickname,
                modifier = Modifier.constrainAs(title) {
                    top.linkTo(parent.top, margin = 16.dp)
                    start.linkTo(avatar.end, margin = 10.dp)
                },
                color = primaryColor,
                fontSize = 18.sp,
                lineHeight = 24.sp
            )

            Text(
                text = provinceAndCity,
                modifier = Modifier.constrainAs(subtitle) {
                    bottom.linkTo(parent.bottom, margin = 16.dp)
                    start.linkTo(title.start)
                },
                color = secondaryTextColor,
                fontSize = 12.sp,
                lineHeight = 18.sp
            )

            Image(
                painter = painterResource(R.drawable.ic_home_page_right_arrow),
                contentDescription = null,
                modifier = Modifier
                    .width(18.dp)
                    .height(18.dp)
                    .constrainAs(entryIcon) {
                        end.linkTo(parent.end, margin = 20.dp)
                        // The arrow is pinned 24dp from the top rather than centred. With an 18dp
                        // icon in 72dp, that leaves 30dp below it.
                        top.linkTo(parent.top, margin = 24.dp)
                    }
            )
        }
    }
}

/**
 * A 48dp white row with a label at the start and an 18dp trailing icon centred on the label's
 * height. The whole row receives onClick.
 */
@Composable
fun InfoEntry(label: String, iconPainter: Painter, onClick: () -> Unit) {
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp)
            .clickable(onClick = onClick),
        color = Color.White
    ) {
        ConstraintLayout(modifier = Modifier.fillMaxSize()) {
            val (labelRef, iconRef) = createRefs()

            Text(
                text = label,
                modifier = Modifier.constrainAs(labelRef) {
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                    start.linkTo(parent.start, margin = 20.dp)
                },
                color = primaryColor,
                fontSize = 16.sp,
                lineHeight = 22.sp
            )

            Image(
                painter = iconPainter,
                contentDescription = null,
                modifier = Modifier
                    .width(18.dp)
                    .height(18.dp)
                    .constrainAs(iconRef) {
                        top.linkTo(labelRef.top)
                        bottom.linkTo(labelRef.bottom)
                        end.linkTo(parent.end, margin = 20.dp)
                    }
            )
        }
    }
}

/**
 * A row that cannot be tapped, with a fixed label and the signature on one ellipsized line. The
 * caller supplies placeholder text when the user has no signature.
 */
@Composable
fun SignatureEntry(signature: String) {
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp),
        color = Color.White
    ) {
        ConstraintLayout(modifier = Modifier.fillMaxSize()) {
            val (labelRef, contentRef) = createRefs()

            Text(
                text = "个性签名",
                modifier = Modifier.constrainAs(labelRef) {
                    top.linkTo(parent.top, margin = 16.dp)
                    start.linkTo(parent.start, margin = 20.dp)
                },
                color = primaryColor,
                fontSize = 13.sp,
                lineHeight = 18.sp
            )

            Text(
                text = signature,
                modifier = Modifier
                    .padding(horizontal = 20.dp)
                    .constrainAs(contentRef) {
                        top.linkTo(parent.top, margin = 16.dp)
                        bottom.linkTo(parent.bottom)
                        // The content spans from the label's end to the parent's end. The 20dp
                        // horizontal padding sits inside those bounds, leaving a gap after the
                        // label and before the right edge.
                        start.linkTo(labelRef.end)
                        end.linkTo(parent.end)
                    },
                color = secondaryTextColor,
                fontSize = 13.sp,
                lineHeight = 18.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}

/**
 * Icon row built on ActionEntryContent. When disabled, the 18dp image is drawn at half alpha,
 * matching the greyed label and inactive click there.
 */
@Composable
fun ActionEntry(
    painter: Painter,
    label: String,
    onClick: () -> Unit,
    enabled: Boolean = true
) {
    ActionEntryContent(label = label, onClick = onClick, enabled = enabled) {
        Image(
            painter = painter,
            contentDescription = null,
            modifier = Modifier
                .width(18.dp)
                .height(18.dp),
            alpha = if (enabled) 1f else 0.5f
        )
    }
}

/**
 * Shared shell for rows with an icon and a label. The icon slot runs in RowScope, so callers may
 * use Row modifiers, and is followed by an 8dp gap and a single-line label.
 */
@Composable
fun ActionEntryContent(
    label: String,
    onClick: () -> Unit,
    enabled: Boolean,
    icon: @Composable RowScope.() -> Unit
) {
    // enabled drives both this colour choice and whether the clickable below reacts, so the two
    // always agree.
    val contentColor = if (enabled) selectedColor else secondaryTextColor

    // With enabled false, clickable keeps the row's space but gives no callback and no press
    // ripple.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .height(50.dp)
            .clickable(onClick = onClick, enabled = enabled),
        color = Color.White
    ) {
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(start = 20.dp)
                .padding(end = 20.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            icon()
            Spacer(modifier = Modifier.width(8.dp))
            Text(
                text = label,
                color = contentColor,
                fontSize = 16.sp,
                lineHeight = 22.sp,
                maxLines = 1,
                fontWeight = FontWeight.Normal,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}

/**
 * A centred text button row. The caller's colour is used only when enabled; otherwise the text
 * turns secondaryTextColor and taps are ignored.
 */
@Composable
fun TextActionEntry(
    text: String,
    color: Color,
    onClick: () -> Unit,
    enabled: Boolean = true
) {
    val contentColor = if (enabled) color else secondaryTextColor
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .height(50.dp)
            .clickable(onClick = onClick, enabled = enabled),
        color = Color.White
    ) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = text,
                color = contentColor,
                fontSize = 16.sp,
                lineHeight = 22.sp,
                fontWeight = FontWeight.SemiBold,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}

/**
 * A 56dp avatar clipped to ParcelUtils.brandAvatarShape(). A non-blank avatar key is loaded
 * through Coil, with the default drawable shown while loading and on error. A null or blank key
 * skips the request and draws the default directly.
 */
@Composable
fun ProfileAvatar(user: User) {
    val imageSize = 56.dp
    val defaultAvatar = painterResource(R.drawable.ic_default_avatar)
    val avatar = user.avatar
    val shape = ParcelUtils.brandAvatarShape()

    if (!avatar.isNullOrBlank()) {
        // The elvis operator prefers the cached local file. The remote address from
        // OSSImageUtils.getAvatarUrl is computed only when the cache lookup returns null.
        val previewData = AvatarFileCache.getLocalFile(avatar) ?: OSSImageUtils.getAvatarUrl(avatar, true)
        // crossfade(true) fades from the placeholder into the loaded image instead of swapping
        // abruptly.
        val imageRequest = ImageRequest.Builder(LocalContext.current)
            .data(previewData)
            .crossfade(true)
            .build()

        AsyncImage(
            model = imageRequest,
            contentDescription = "头像",
            modifier = Modifier
                .size(imageSize)
                .clip(shape),
            placeholder = defaultAvatar,
            error = defaultAvatar,
            contentScale = ContentScale.Crop
        )
    } else {
        Image(
            painter = defaultAvatar,
            contentDescription = "头像",
            modifier = Modifier
                .size(imageSize)
                .clip(shape),
            contentScale = ContentScale.Crop
        )
    }
}

/**
 * Same loading rules as ProfileAvatar, but with a size chosen by the caller and a fixed 12dp
 * rounded corner instead of the shared shape.
 */
@Composable
fun ProfileAvatarSmall(user: User, size: Dp) {
    val defaultAvatar = painterResource(R.drawable.ic_default_avatar)
    val avatar = user.avatar
    val shape = RoundedCornerShape(12.dp)

    if (!avatar.isNullOrBlank()) {
        val previewData = AvatarFileCache.getLocalFile(avatar) ?: OSSImageUtils.getAvatarUrl(avatar, true)
        val imageRequest = ImageRequest.Builder(LocalContext.current)
            .data(previewData)
            .crossfade(true)
            .build()

        AsyncImage(
            model = imageRequest,
            contentDescription = "头像",
            modifier = Modifier
                .size(size)
                .clip(shape),
            placeholder = defaultAvatar,
            error = defaultAvatar,
            contentScale = ContentScale.Crop
        )
    } else {
        Image(
            painter = defaultAvatar,
            contentDescription = "头像",
            modifier = Modifier
                .size(size)
                .clip(shape),
            contentScale = ContentScale.Crop
        )
    }
}

/**
 * Shown only while uiState.showShareContactDialog is true, so the view model owns opening and
 * closing it. excludeId is the current conversationId, or 0L when there is none. Choosing a target
 * passes only its id to handleShareContact.
 */
@Composable
fun ShareContactDialog(
    uiState: UserProfileUiState,
    model: UserProfileViewModel
) {
    if (uiState.showShareContactDialog) {
        ForwardDialog(
            conversations = uiState.allConversations,
            excludeId = uiState.conversationId ?: 0L,
            onSelectTarget = { target -> model.handleShareContact(target.id) },
            onDismiss = model::dismissShareContactDialog
        )
    }
}

/**
 * Full-screen QR card. The copy button, save button, X icon and QR image all invoke the same onX;
 * only the back arrow invokes onBackClick.
 */
@Composable
fun UserQrScreen(
    user: User,
    nickname: String,
    onBackClick: () -> Unit,
    onX: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    // The payload is a small JSON object with the user's id and a type field fixed at 0. It is
    // rebuilt only when user.id changes. Example: id 42 gives {"id":42,"type":0}.
    val qrContent = remember(user.id) {
        "{\"id\":${user.id},\"type\":0}"
    }

    // Encoding runs during composition, but remember(qrContent) limits it to the first composition
    // and to payload changes.
    val qrBitmap = remember(qrContent) {
        val bitSize = 640
        // ZXing returns a bitSize by bitSize BitMatrix, already scaled to pixels; the null
        // argument passes no encoding hints.
        val matrix = com.google.zxing.MultiFormatWriter()
            .encode(qrContent, com.google.zxing.BarcodeFormat.QR_CODE, bitSize, bitSize, null)
        val bitmap = android.graphics.Bitmap.createBitmap(bitSize, bitSize, android.graphics.Bitmap.Config.ARGB_8888)
        // The matrix is copied pixel by pixel: a set bit becomes black and a clear bit becomes
        // white. At 640 by 640 that is 409,600 setPixel calls, which is why the result is
        // remembered.
        for (x in 0 until bitSize) {
            for (y in 0 until bitSize) {
                bitmap.setPixel(x, y, if (matrix[x, y]) android.graphics.Color.BLACK else android.graphics.Color.WHITE)
            }
        }
        bitmap
    }

    Scaffold(
        contentWindowInsets = WindowInsets(0.dp),
        containerColor = Color.White
    ) { innerPadding ->
        ConstraintLayout(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White)
        ) {
            // Seven references, one for each element placed directly in this layout; the share row
            // nests its own layout with separate references.
            val (backArrow, xIcon, qrCode, userNickname, divider, shareRow, hint) = createRefs()

            Image(
                painter = painterResource(R.drawable.ic_back_arrow),
                contentDescription = null,
                modifier = Modifier
                    .width(20.dp)
                    .height(20.dp)
                    .constrainAs(backArrow) {
                        // Both top icons share a 54dp top margin, so they line up. clickable comes
                        // after sizing, so only the 20dp icon is tappable.
                        start.linkTo(parent.start, margin = 18.dp)
                        top.linkTo(parent.top, margin = 54.dp)
                    }
                    .clickable(onClick = onBackClick),
                colorFilter = ColorFilter.tint(iconColor)
            )

            Image(
                painter = painterResource(R.drawable.ic_qr_x),
                contentDescription = null,
                modifier = Modifier
                    .width(20.dp)
                    .height(20.dp)
                    .constrainAs(xIcon) {
                        end.linkTo(parent.end, margin = 20.dp)
                        top.linkTo(parent.top, margin = 54.dp)
                    }
                    .clickable(onClick = onX)
            )

            Image(
                bitmap = qrBitmap.asImageBitmap(),
                contentDescription = "二维码",
                modifier = Modifier
                    .constrainAs(qrCode) {
                        // The image is placed by a fixed 236dp top margin, not relative to the
                        // icons. The 280dp box paints white, pads 4dp, paints a light grey
                        // backing, then pads 0.35dp, so the code draws inside a thin frame: 280 −
                        // 2×4 − 2×0.35 = 271.3dp.
                        top.linkTo(parent.top, margin = 236.dp)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    }
                    .width(280.dp)
                    .height(280.dp)
                    .background(Color.White)
                    .padding(4.dp)
                    .background(Color(0xFFE9EAF0))
                    .padding(0.35.dp)
                    .clickable(onClick = onX)
            )

            // Avatar and name, centred 48dp under the QR image. ProfileAvatar is reused, so this
            // avatar is also 56dp.
            Row(
                modifier = Modifier.constrainAs(userNickname) {
                    top.linkTo(qrCode.bottom, margin = 48.dp)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                },
                verticalAlignment = Alignment.CenterVertically
            ) {
                ProfileAvatar(user = user)
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = nickname,
                    modifier = Modifier,
                    color = iconColor,
                    fontSize = 16.sp,
                    lineHeight = 24.sp
                )
            }

            // Links to both edges with 48dp margins centre a fixed 71dp by 0.5dp rule under the
            // name row.
            Box(
                modifier = Modifier
                    .constrainAs(divider) {
                        top.linkTo(userNickname.bottom, margin = 30.dp)
                        start.linkTo(parent.start, margin = 48.dp)
                        end.linkTo(parent.end, margin = 48.dp)
                    }
                    .width(71.dp)
                    .height(0.5.dp)
                    .background(iconColor)
            )

            ConstraintLayout(
                modifier = Modifier
                    .constrainAs(shareRow) {
                        top.linkTo(divider.bottom, margin = 28.dp)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    }
                    .fillMaxWidth()
                    .height(110.dp)
            ) {
                // The middle separator is anchored 165dp in from each edge, which centres it. Each
                // button is constrained between one edge and the separator, so it centres in its
                // own half and is vertically aligned with the separator.
                val (leftBtn, dividerMid, rightBtn) = createRefs()

                Box(
                    modifier = Modifier.constrainAs(leftBtn) {
                        start.linkTo(parent.start)
                        end.linkTo(dividerMid.start)
                        top.linkTo(parent.top, margin = 16.dp)
                        bottom.linkTo(parent.bottom, margin = 16.dp)
                    }
                ) {
                    QrActionButton(
                        icon = Icons.Default.ContentCopy,
                        label = "复制二维码名片",
                        onClick = onX
                    )
                }

                Box(
                    modifier = Modifier
                        .constrainAs(dividerMid) {
                            start.linkTo(parent.start, margin = 165.dp)
                            end.linkTo(parent.end, margin = 165.dp)
                            top.linkTo(leftBtn.top)
                            bottom.linkTo(leftBtn.bottom)
                        }
                        .width(0.5.dp)
                        .height(40.dp)
                        .background(iconColor.copy(alpha = 0.5f))
                )

                Box(
                    modifier = Modifier.constrainAs(rightBtn) {
                        start.linkTo(dividerMid.end)
                        end.linkTo(parent.end)
                        top.linkTo(parent.top, margin = 16.dp)
                        bottom.linkTo(parent.bottom, margin = 16.dp)
                    }
                ) {
                    QrActionButton(
                        icon = Icons.Default.Share,
                        label = "保存到本地",
                        onClick = onX
                    )
                }
            }

            Text(
                text = "扫一扫，加我为好友",
                modifier = Modifier.constrainAs(hint) {
                    // The hint is placed a fixed 94dp below the 110dp share row and centred
                    // horizontally.
                    top.linkTo(shareRow.bottom, margin = 94.dp)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                },
                color = iconColor,
                fontSize = 12.sp,
                lineHeight = 18.sp
            )
        }
    }
}

/**
 * A 116dp wide tappable column with a 28dp icon, an 8dp gap and a single-line label. Clipping
 * before clickable keeps the ripple inside the 8dp corners, and padding after clickable keeps the
 * padded area tappable.
 */
@Composable
fun QrActionButton(
    icon: ImageVector,
    label: String,
    onClick: () -> Unit
) {
    Column(
        modifier = Modifier
            .width(116.dp)
            .clip(RoundedCornerShape(8.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            imageVector = icon,
            contentDescription = label,
            modifier = Modifier.size(28.dp),
            tint = iconColor
        )
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = label,
            color = iconColor,
            fontSize = 16.sp,
            lineHeight = 22.sp,
            maxLines = 1
        )
    }
}
