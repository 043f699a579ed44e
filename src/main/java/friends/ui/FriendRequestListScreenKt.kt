/*
 * Shows the incoming and outgoing friend requests as a Compose list, with a detail dialog and a
 * full-screen avatar viewer layered above it. friendRequestListScreen collects the request list,
 * UI state, detail user and loading flag from FriendViewModel. On entry it loads requests with the
 * cache allowed, and each row is built by requestItem from one FriendRequest and the current
 * user's id. Tapping a row records the selected request and asks the view model for that sender's
 * info, which then feeds friendRequestDetailDialog. Error or success text from the UI state is
 * shown once as a snackbar and then cleared in the view model.
 */
package friends.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.outlined.Inbox
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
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
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.rememberAsyncImagePainter
import app.theme.AppColors
import com.garvira.zone.app.data.local.cache.AvatarFileCache
import com.garvira.zone.app.data.remote.FriendRequestBadgeHolder
import com.garvira.zone.app.domain.model.FriendRequest
import com.garvira.zone.app.domain.model.FriendRequestStatus
import com.garvira.zone.app.domain.model.User
import com.garvira.zone.app.presentation.friends.FriendViewModel
import com.garvira.zone.app.util.OSSImageUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import app.core.ParcelUtils

/**
 * Fixed-size pill button used for the accept and reject actions. clip comes before background and
 * clickable, so both the fill and the ripple stay inside the 5dp rounded corners. The caller sets
 * the size, so a label that is too long is cut to one line rather than making the button wider.
 */
@Composable
fun actionButton(
    text: String,
    backgroundColor: Color,
    textColor: Color,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(5.dp))
            .background(backgroundColor)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = textColor,
            fontSize = 14.sp,
            lineHeight = 18.sp,
            maxLines = 1
        )
    }
}

/**
 * Placeholder for an empty list: an inbox icon above one line of text, both in the theme's
 * onSurfaceVariant colour, centred in whatever space the modifier gives it.
 */
@Composable
fun emptyRequestListView(modifier: Modifier = Modifier) {
    val colors = MaterialTheme.colorScheme
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Icon(
            imageVector = Icons.Outlined.Inbox,
            contentDescription = "暂无申请",
            modifier = Modifier.size(64.dp),
            tint = colors.onSurfaceVariant
        )
        Spacer(Modifier.height(16.dp))
        Text(
            text = "暂无好友申请",
            color = colors.onSurfaceVariant,
            style = MaterialTheme.typography.bodyLarge
        )
    }
}

@Composable
fun requestItem(
    request: FriendRequest,
    currentUserId: Long?,
    onAccept: () -> Unit,
    onReject: () -> Unit,
    onDetail: () -> Unit,
    modifier: Modifier = Modifier
) {
    // A null currentUserId counts every request as received, so a pending request shows the accept
    // and reject buttons even when its direction is unknown.
    val isSentByCurrentUser = currentUserId != null && request.fromUserId == currentUserId
    val isSentByMe = request.status == FriendRequestStatus.PENDING && isSentByCurrentUser
    val showActions = request.status == FriendRequestStatus.PENDING && !isSentByCurrentUser
    // Example: with currentUserId 7 and a PENDING request from user 7, isSentByMe is true,
    // showActions is false and the "sent" label is shown. If the request is from user 9,
    // showActions is true and statusText stays empty, because received pending requests fall
    // through to else.
    val statusText = when {
        isSentByMe -> "已发送"
        request.status == FriendRequestStatus.ACCEPTED -> "已添加"
        request.status == FriendRequestStatus.REJECTED -> "已拒绝"
        request.status == FriendRequestStatus.EXPIRED -> "已过期"
        else -> ""
    }
    val avatarShape = ParcelUtils.brandAvatarShape()
    val user = request.fromUserInfo
    // A locally cached avatar file is preferred. Otherwise a remote URL is built only from a
    // non-blank avatar value, and a null model makes the row draw the placeholder person icon.
    val localAvatarFile = AvatarFileCache.getLocalFile(user?.avatar)
    val avatarModel = localAvatarFile ?: user?.avatar.takeIf { !it.isNullOrBlank() }?.let {
        OSSImageUtils.getAvatarUrl(it)
    }
    // Only a null nickname falls back to the username; an empty nickname string is shown as it is.
    val displayName = user?.nickname ?: user?.username ?: ""
    // A null or blank message is replaced with default text chosen by direction: one wording for
    // requests the current user sent, another for requests they received.
    val displayMessage = request.message.takeIf { !it.isNullOrBlank() }
        ?: if (isSentByCurrentUser) "您请求添加好友" else "请求添加您为好友"
    // createdAt is read as epoch milliseconds. Zero or negative values show no time; otherwise the
    // value is formatted as month-day hour:minute in the device's default locale and time zone.
    val timeText = if (request.createdAt <= 0L) {
        ""
    } else {
        SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(Date(request.createdAt))
    }

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top
    ) {
        // The whole 76dp row opens the detail dialog. The accept and reject buttons inside it have
        // their own clickable, so tapping them runs their action instead.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(76.dp)
                .clickable(onClick = onDetail)
                .padding(start = 12.dp, end = 13.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .clip(avatarShape)
                    .background(MaterialTheme.colorScheme.surfaceVariant),
                contentAlignment = Alignment.Center
            ) {
                if (avatarModel != null) {
                    Image(
                        painter = rememberAsyncImagePainter(avatarModel),
                        contentDescription = "头像",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                } else {
                    Icon(
                        imageVector = Icons.Default.Person,
                        contentDescription = "头像",
                        modifier = Modifier.size(24.dp),
                        tint = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
            }

            Spacer(Modifier.width(11.dp))

            // weight(1f) gives the name and message whatever width is left after the 40dp avatar
            // and the right-hand column, which is at least 136dp. That is why long text ends in an
            // ellipsis rather than pushing the buttons out.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(end = 8.dp),
                verticalArrangement = Arrangement.Center
            ) {
                Text(
                    text = displayName,
                    color = Color(0xFF333333),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 22.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                Spacer(Modifier.height(4.dp))
                Text(
                    text = displayMessage,
                    color = Color(0xFFA9A9A9),
                    fontSize = 14.sp,
                    lineHeight = 19.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }

            // SpaceBetween inside the fixed 56dp height keeps the time at the top and the buttons
            // or status label at the bottom.
            Column(
                modifier = Modifier
                    .height(56.dp)
                    .widthIn(min = 136.dp),
                horizontalAlignment = Alignment.End,
                verticalArrangement = Arrangement.SpaceBetween
            ) {
                Text(
                    text = timeText,
                    color = Color(0xFF858585),
                    fontSize = 14.sp,
                    lineHeight = 18.sp,
                    maxLines = 1
                )

                // The action buttons take precedence; the status label appears only for requests
                // without actions that also have a non-empty statusText.
                if (showActions) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        actionButton(
                            text = "拒绝",
                            backgroundColor = Color(0xFFD9D9D9),
                            textColor = Color(0xFF858585),
                            onClick = onReject,
                            modifier = Modifier.size(width = 62.dp, height = 28.dp)
                        )
                        actionButton(
                            text = "通过验证",
                            backgroundColor = AppColors.localBrandColors.current.primaryColor,
                            textColor = Color.White,
                            onClick = onAccept,
                            modifier = Modifier.size(width = 62.dp, height = 28.dp)
                        )
                    }
                } else if (statusText.isNotEmpty()) {
                    Text(
                        text = statusText,
                        color = Color(0xFF333333),
                        fontSize = 15.sp,
                        lineHeight = 20.sp,
                        maxLines = 1
                    )
                }
            }
        }

        // The divider is inset on both sides and is drawn below every row, including the last.
        HorizontalDivider(
            modifier = Modifier.padding(start = 12.dp, end = 16.dp),
            thickness = 0.5.dp,
            color = Color(0xFFE8E8E8)
        )
    }
}

/**
 * Full-screen avatar viewer. usePlatformDefaultWidth = false lets the content span the whole
 * window width instead of the platform's dialog width.
 */
@Composable
fun avatarFullScreenDialog(
    imageUrl: String,
    onDismiss: () -> Unit
) {
    // LocalView is read here, before Dialog, so the view passed on is the calling screen's view.
    val view = LocalView.current
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        AvatarFullScreenContent(view, onDismiss, imageUrl)
    }
}

@Composable
fun friendRequestListScreen(
    onNavigateBack: () -> Unit,
    model: FriendViewModel = hiltViewModel()
) {
    // remember keeps the same SnackbarHostState across recompositions, so a snackbar that is
    // showing is not lost when the screen recomposes.
    val snackbarHostState = remember { SnackbarHostState() }
    val friendRequests by model.friendRequests.collectAsState()
    val uiState by model.uiState.collectAsState()
    // The detail dialog's user comes from model.message and is filled in after getUserInfo is
    // called from a row tap.
    val user by model.message.collectAsState()
    val isLoading by model.isLoading.collectAsState()
    // These two nullable values decide which dialogs are on screen; null means closed, and both
    // can be open at the same time.
    var selectedRequest by remember { mutableStateOf<FriendRequest?>(null) }
    var avatarFullScreenUrl by remember { mutableStateOf<String?>(null) }

    // Runs once when the screen enters composition: the badge is cleared and kept at 0 until the
    // screen leaves.
    DisposableEffect(Unit) {
        FriendRequestBadgeHolder.onFriendRequestPageEnter()
        onDispose { FriendRequestBadgeHolder.onFriendRequestPageExit() }
    }

    // Keyed on Unit, so the cached-allowed load runs once each time the screen enters composition,
    // not on recomposition.
    LaunchedEffect(Unit) {
        model.getFriendRequests(useCache = true)
    }

    // Runs again every time friendRequests emits a new list. The same list is what the LazyColumn
    // below renders.
    LaunchedEffect(friendRequests) {
        model.onFriendRequestsLoaded(friendRequests)
    }

    Scaffold(
        topBar = { FriendListHeader(onNavigateBack).Content() },
        snackbarHost = { SnackbarHost(snackbarHostState) },
        containerColor = Color.White,
        content = { paddingValues ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                ) {
                    when {
                        // The empty view appears only when the list is empty and nothing is
                        // loading. During a load an empty LazyColumn is shown instead, so the
                        // empty message does not flash.
                        friendRequests.isEmpty() && !uiState.loading -> {
                            emptyRequestListView(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .padding(32.dp)
                            )
                        }
                        else -> {
                            LazyColumn(
                                modifier = Modifier.fillMaxSize(),
                                contentPadding = PaddingValues(0.dp)
                            ) {
                                // Keying by id keeps each row's composition tied to its request
                                // when the list changes. LazyColumn needs unique keys, so two
                                // requests with the same id in one list would throw.
                                items(friendRequests, key = { it.id }) { request ->
                                    requestItem(
                                        request = request,
                                        currentUserId = uiState.currentUser?.id,
                                        onAccept = { model.acceptRequest(request.id) },
                                        onReject = { model.rejectRequest(request.id) },
                                        onDetail = {
                                            selectedRequest = request
                                            model.getUserInfo(request.fromUserId)
                                        },
                                        modifier = Modifier.fillMaxWidth()
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    )

    if (selectedRequest != null) {
        // The delegated var cannot be smart-cast, so it is copied into a non-null local for the
        // dialog call.
        val request = selectedRequest!!
        friendRequestDetailDialog(
            request = request,
            user = user,
            isLoading = isLoading,
            onAvatarClick = { url -> avatarFullScreenUrl = url },
            onDismiss = {
                selectedRequest = null
                model.clearMessage()
            }
        )
    }

    // Composed after the detail dialog, so the full-screen avatar opens above it and closing it
    // returns to the detail dialog.
    avatarFullScreenUrl?.let { url ->
        avatarFullScreenDialog(
            imageUrl = url,
            onDismiss = { avatarFullScreenUrl = null }
        )
    }

    val errorMessage = uiState.error
    val successMessage = uiState.successMessage
    // When both are set, the error is shown and the success message is not.
    val messageText = errorMessage ?: successMessage

    // showSnackbar suspends until the snackbar goes away, so the clear calls run only after that.
    // If messageText changes first, this effect is cancelled and restarted with the new text, and
    // the clears for the old text are skipped.
    LaunchedEffect(messageText) {
        if (messageText != null) {
            snackbarHostState.showSnackbar(
                message = messageText,
                duration = SnackbarDuration.Short
            )
            model.clearMessage()
            model.clearError()
        }
    }
}

/**
 * Label and value row for the detail dialog. The fixed 80dp label width lines up values across
 * rows, and the weighted value text wraps within the remaining width.
 */
@Composable
fun detailInfoRow(label: String, value: String) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp),
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = label,
            modifier = Modifier.width(80.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium
        )
        Text(
            text = value,
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

/**
 * Request detail dialog using the same full-width Dialog setup as the avatar viewer. The screen's
 * LocalView, the request, a user that may still be null, and the loading flag are passed to the
 * content, together with the dismiss and avatar-tap callbacks.
 */
@Composable
fun friendRequestDetailDialog(
    request: FriendRequest,
    user: User?,
    isLoading: Boolean,
    onAvatarClick: (String) -> Unit,
    onDismiss: () -> Unit
) {
    val view = LocalView.current
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        FriendRequestDetailContent(view, request, user, isLoading, onDismiss, onAvatarClick)
    }
}
