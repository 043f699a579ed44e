package app.moments.friends

import android.widget.Toast
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.fraud.ui.AppTopBar
import app.moments.MomentsUiState
import coil.compose.AsyncImage
import com.garvira.zone.app.domain.model.Moment
import com.garvira.zone.app.domain.model.MomentComment
import com.garvira.zone.app.domain.model.MomentUserBrief
import com.garvira.zone.app.presentation.moments.friends.FriendsViewModel
import com.garvira.zone.app.util.PictureSelectorHelper
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter

private val MomentNameColor = Color(0xFF576B95)
private val MomentTimeColor = Color(0xFF999999)

/**
 * 朋友圈：好友动态时间线。点相机选择拍摄或相册后去发布，长按相机发纯文字动态。
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalFoundationApi::class)
@Composable
fun FriendsScreen(
    onBack: () -> Unit,
    onMomentClick: (Long) -> Unit,
    onMyMomentsClick: () -> Unit,
    onUserClick: (Long) -> Unit,
    onPublish: (List<PublishMedia>) -> Unit,
    viewModel: FriendsViewModel
) {
    val context = LocalContext.current
    val state by viewModel.state.collectAsState()
    val listState = rememberLazyListState()
    MomentErrorToast(state.error, viewModel)
    LoadMoreAtEnd(listState, state.moments.size) { viewModel.loadMoreTimeline() }

    Scaffold(
        topBar = {
            AppTopBar(
                title = "朋友圈",
                onBack = onBack,
                actions = {
                    TextButton(onClick = onMyMomentsClick) { Text("我的") }
                    Icon(
                        imageVector = Icons.Filled.PhotoCamera,
                        contentDescription = "发表",
                        modifier = Modifier
                            .padding(horizontal = 12.dp)
                            .combinedClickable(
                                onClick = viewModel::showSheet,
                                onLongClick = { onPublish(emptyList()) }
                            )
                    )
                }
            )
        },
        bottomBar = { MomentCommentBar(state, viewModel) }
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding)) {
            if (state.isLoading && state.moments.isEmpty()) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            } else if (state.moments.isEmpty()) {
                Text("暂无动态", color = MomentTimeColor, modifier = Modifier.align(Alignment.Center))
            } else {
                MomentList(state.moments, state, listState, viewModel, onMomentClick, onUserClick)
            }
        }
    }

    if (state.publishActionSheetVisible) {
        ModalBottomSheet(onDismissRequest = viewModel::hideSheet) {
            MomentPublishActionSheet(
                onTakePhoto = {
                    viewModel.hideSheet()
                    PictureSelectorHelper.takeMedia(context) { media -> onPublish(listOf(media.toPublishMedia())) }
                },
                onPickFromAlbum = {
                    viewModel.hideSheet()
                    PictureSelectorHelper.selectMedia(context, 9) { media ->
                        if (media.isNotEmpty()) onPublish(media.map { it.toPublishMedia() })
                    }
                },
                onCancel = viewModel::hideSheet
            )
        }
    }
}

/**
 * 我的动态。
 */
@Composable
fun FriendSearchScreen(
    onBack: () -> Unit,
    onMomentClick: (Long) -> Unit,
    onUserClick: (Long) -> Unit,
    viewModel: FriendsViewModel
) {
    val state by viewModel.state.collectAsState()
    val listState = rememberLazyListState()
    LaunchedEffect(Unit) { viewModel.refreshMyMoments(refresh = true) }
    MomentErrorToast(state.error, viewModel)
    LoadMoreAtEnd(listState, state.myMoments.size) { viewModel.loadMoreMyMoments() }

    Scaffold(
        topBar = { AppTopBar(title = "我的动态", onBack = onBack) },
        bottomBar = { MomentCommentBar(state, viewModel) }
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding)) {
            if (state.isMyMomentsLoading && state.myMoments.isEmpty()) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            } else if (state.myMoments.isEmpty()) {
                Text("还没有发表过动态", color = MomentTimeColor, modifier = Modifier.align(Alignment.Center))
            } else {
                MomentList(state.myMoments, state, listState, viewModel, onMomentClick, onUserClick)
            }
        }
    }
}

/**
 * 动态详情：进入时加载详情，删除后返回。
 */
@Composable
fun MomentDetailScreen(
    momentId: Long,
    onBack: () -> Unit,
    onNavigate: (String) -> Unit,
    viewModel: FriendsViewModel
) {
    val state by viewModel.state.collectAsState()
    LaunchedEffect(momentId) { viewModel.loadDetail(momentId) }
    MomentErrorToast(state.error, viewModel)
    val moment = state.detailMoment?.takeIf { it.id == momentId }

    Scaffold(
        topBar = { AppTopBar(title = "详情", onBack = onBack) },
        bottomBar = { MomentCommentBar(state, viewModel) }
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding)) {
            if (moment == null) {
                if (state.isDetailLoading) {
                    CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                } else {
                    Column(modifier = Modifier.align(Alignment.Center), horizontalAlignment = Alignment.CenterHorizontally) {
                        Text("动态不存在或已删除", color = MomentTimeColor)
                        TextButton(onClick = { viewModel.loadDetail(momentId) }) { Text("重试") }
                    }
                }
            } else {
                LazyColumn(modifier = Modifier.fillMaxSize()) {
                    item(key = moment.id) {
                        MomentCard(
                            moment = moment,
                            currentUserId = state.currentUser?.id,
                            viewModel = viewModel,
                            onClick = null,
                            onUserClick = { userId -> onNavigate("user_profile/$userId") },
                            onDeleted = onBack
                        )
                    }
                }
            }
        }
    }
}

/**
 * 发表动态：正文、所选图片/视频、是否让好友看到。发表成功后返回。
 */
@Composable
fun MomentPublishScreen(
    media: List<PublishMedia>,
    onBack: () -> Unit,
    viewModel: FriendsViewModel
) {
    val context = LocalContext.current
    val state by viewModel.state.collectAsState()
    val text = remember { mutableStateOf("") }
    val selectedMedia = remember { mutableStateOf(media) }
    val notifyFriends = remember { mutableStateOf(true) }
    MomentErrorToast(state.error, viewModel)

    Scaffold(
        topBar = {
            AppTopBar(
                title = "发表动态",
                onBack = { if (!state.isPublishing) onBack() },
                actions = {
                    Button(
                        onClick = { viewModel.publishMoment(text.value, selectedMedia.value, notifyFriends.value, onBack) },
                        enabled = !state.isPublishing && (text.value.isNotBlank() || selectedMedia.value.isNotEmpty()),
                        modifier = Modifier.padding(end = 12.dp)
                    ) { Text("发表") }
                }
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            OutlinedTextField(
                value = text.value,
                onValueChange = { text.value = it },
                placeholder = { Text("这一刻的想法...") },
                modifier = Modifier.fillMaxWidth().height(140.dp)
            )
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                selectedMedia.value.forEach { item ->
                    AsyncImage(
                        model = item.uri,
                        contentDescription = null,
                        contentScale = ContentScale.Crop,
                        modifier = Modifier
                            .size(72.dp)
                            .clip(RoundedCornerShape(4.dp))
                            .clickable { selectedMedia.value = selectedMedia.value - item }
                    )
                }
                if (selectedMedia.value.size < 9) {
                    Box(
                        modifier = Modifier
                            .size(72.dp)
                            .background(Color(0xFFF2F2F2), RoundedCornerShape(4.dp))
                            .clickable { PictureSelectorHelper.selectMedia(context, 9 - selectedMedia.value.size, MediaSelectionUpdater(selectedMedia)) },
                        contentAlignment = Alignment.Center
                    ) { Text("+", fontSize = 28.sp, color = MomentTimeColor) }
                }
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("好友可见", modifier = Modifier.weight(1f))
                app.fraud.ui.AppSwitch(checked = notifyFriends.value, onCheckedChange = { notifyFriends.value = it })
            }
            val progress = state.publishProgress
            if (state.isPublishing) {
                Text(if (progress != null && progress > 0) "发表中 $progress%" else "发表中...", color = MomentTimeColor)
            }
        }
    }
}

@Composable
private fun MomentList(
    moments: List<Moment>,
    state: MomentsUiState,
    listState: LazyListState,
    viewModel: FriendsViewModel,
    onMomentClick: (Long) -> Unit,
    onUserClick: (Long) -> Unit
) {
    LazyColumn(state = listState, modifier = Modifier.fillMaxSize()) {
        items(moments, key = { it.id }) { moment ->
            MomentCard(
                moment = moment,
                currentUserId = state.currentUser?.id,
                viewModel = viewModel,
                onClick = { onMomentClick(moment.id) },
                onUserClick = onUserClick,
                onDeleted = {}
            )
            HorizontalDivider(color = Color(0xFFEDEDED))
        }
        if (state.isLoadingMore || state.isMyMomentsLoadingMore) {
            item {
                Box(Modifier.fillMaxWidth().padding(12.dp), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(modifier = Modifier.size(24.dp))
                }
            }
        }
    }
}

/**
 * 一条动态：作者、正文、图片、时间，点赞/评论/删除，点赞人和评论。
 */
@Composable
private fun MomentCard(
    moment: Moment,
    currentUserId: Long?,
    viewModel: FriendsViewModel,
    onClick: (() -> Unit)?,
    onUserClick: (Long) -> Unit,
    onDeleted: () -> Unit
) {
    val pendingDelete = remember { mutableStateOf<Moment?>(null) }
    val pendingComment = remember { mutableStateOf<Pair<Long, MomentComment>?>(null) }
    val isMine = currentUserId != null && moment.userId == currentUserId
    Row(modifier = Modifier.fillMaxWidth().padding(12.dp)) {
        MomentAvatar(moment.user, Modifier.clickable(enabled = moment.userId > 0) { onUserClick(moment.userId) })
        Spacer(Modifier.width(10.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = momentUserName(moment.user),
                color = MomentNameColor,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier.clickable(enabled = moment.userId > 0) { onUserClick(moment.userId) }
            )
            if (moment.content.isNotEmpty()) {
                Text(
                    text = moment.content,
                    modifier = Modifier
                        .padding(top = 4.dp)
                        .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
                )
            }
            if (moment.mediaUrls.isNotEmpty()) {
                Row(modifier = Modifier.padding(top = 6.dp), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    moment.mediaUrls.take(9).forEach { url ->
                        AsyncImage(
                            model = url,
                            contentDescription = null,
                            contentScale = ContentScale.Crop,
                            modifier = Modifier
                                .size(80.dp)
                                .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
                        )
                    }
                }
            }
            Row(modifier = Modifier.fillMaxWidth().padding(top = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(formatMomentTime(moment.createdAt), color = MomentTimeColor, fontSize = 12.sp)
                if (isMine) {
                    Text(
                        "删除",
                        color = MomentNameColor,
                        fontSize = 12.sp,
                        modifier = Modifier.padding(start = 12.dp).clickable { pendingDelete.value = moment }
                    )
                }
                Spacer(Modifier.weight(1f))
                TextButton(onClick = { viewModel.toggleLike(moment) }) {
                    Text(if (moment.isLiked) "取消赞" else "赞" + if (moment.likeCount > 0) " ${moment.likeCount}" else "")
                }
                TextButton(onClick = { viewModel.setCommentTarget(moment.id, null) }) {
                    Text("评论" + if (moment.commentCount > 0) " ${moment.commentCount}" else "")
                }
            }
            if (moment.likes.isNotEmpty() || moment.comments.isNotEmpty()) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color(0xFFF7F7F7))
                        .padding(6.dp)
                ) {
                    if (moment.likes.isNotEmpty()) {
                        Text("♡ " + moment.likes.joinToString("，") { it.nickname }, color = MomentNameColor, fontSize = 13.sp)
                    }
                    moment.comments.forEach { comment ->
                        MomentCommentRow(comment) {
                            // 自己的评论（或自己动态下的评论）点了可删除，其余点了回复
                            if (currentUserId != null && (comment.userId == currentUserId || isMine)) {
                                pendingComment.value = moment.id to comment
                            } else {
                                viewModel.setCommentTarget(moment.id, comment.user)
                            }
                        }
                    }
                }
            }
        }
    }
    if (pendingDelete.value != null) {
        AlertDialog(
            onDismissRequest = { pendingDelete.value = null },
            text = { Text("删除这条动态？") },
            confirmButton = {
                TextButton(onClick = {
                    DeleteMomentAction(viewModel, moment, pendingDelete).invoke()
                    onDeleted()
                }) { Text("删除") }
            },
            dismissButton = { TextButton(onClick = { pendingDelete.value = null }) { Text("取消") } }
        )
    }
    val comment = pendingComment.value
    if (comment != null) {
        AlertDialog(
            onDismissRequest = { pendingComment.value = null },
            text = { Text("删除这条评论？") },
            confirmButton = {
                TextButton(onClick = { invoke(viewModel, comment, pendingComment) }) { Text("删除") }
            },
            dismissButton = { TextButton(onClick = { pendingComment.value = null }) { Text("取消") } }
        )
    }
}

@Composable
private fun MomentCommentRow(comment: MomentComment, onClick: () -> Unit) {
    val name = momentUserName(comment.user)
    val replyTo = comment.replyToUser?.let { " 回复 ${momentUserName(it)}" }.orEmpty()
    Text(
        text = "$name$replyTo：${comment.content}",
        fontSize = 13.sp,
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 2.dp)
    )
}

@Composable
private fun MomentAvatar(user: MomentUserBrief?, modifier: Modifier) {
    val shape = RoundedCornerShape(4.dp)
    if (user?.avatarUrl != null) {
        AsyncImage(
            model = user.avatarUrl,
            contentDescription = momentUserName(user),
            contentScale = ContentScale.Crop,
            modifier = modifier.size(42.dp).clip(shape)
        )
    } else {
        Box(
            modifier = modifier.size(42.dp).background(Color(0xFFD8D8D8), shape),
            contentAlignment = Alignment.Center
        ) { Text(momentUserName(user).take(1), color = Color.White) }
    }
}

/**
 * 正在评论时显示在底部的输入框；回复某人时带上被回复人。
 */
@Composable
private fun MomentCommentBar(state: MomentsUiState, viewModel: FriendsViewModel) {
    val momentId = state.commentingMomentId ?: return
    var text by remember(momentId, state.commentReplyToUser) { mutableStateOf("") }
    val replyTo = state.commentReplyToUser
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(0xFFF7F7F7))
            .padding(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        OutlinedTextField(
            value = text,
            onValueChange = { text = it },
            placeholder = { Text(if (replyTo != null) "回复${momentUserName(replyTo)}" else "评论") },
            modifier = Modifier.weight(1f)
        )
        TextButton(onClick = viewModel::clearCommentTarget) { Text("取消") }
        Button(
            onClick = { viewModel.addComment(momentId, text, replyTo?.id) },
            enabled = text.isNotBlank() && !state.isCommenting
        ) { Text("发送") }
    }
}

/** 出错时提示一次后清除 */
@Composable
private fun MomentErrorToast(error: String?, viewModel: FriendsViewModel) {
    val context = LocalContext.current
    LaunchedEffect(error) {
        if (error != null) {
            Toast.makeText(context, error, Toast.LENGTH_SHORT).show()
            viewModel.clearError()
        }
    }
}

/** 滚到倒数第三条以内时加载下一页 */
@Composable
private fun LoadMoreAtEnd(listState: LazyListState, count: Int, onLoadMore: () -> Unit) {
    val nearEnd by remember(listState, count) {
        derivedStateOf {
            val last = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            count > 0 && last >= count - 3
        }
    }
    LaunchedEffect(nearEnd) { if (nearEnd) onLoadMore() }
}

private fun momentUserName(user: MomentUserBrief?): String = user?.nickname?.ifBlank { null } ?: "用户${user?.id ?: ""}"

/** 服务端时间为 ISO-8601，显示为 yyyy-MM-dd HH:mm；无法解析时原样显示 */
internal fun formatMomentTime(createdAt: String): String =
    runCatching {
        OffsetDateTime.parse(createdAt)
            .atZoneSameInstant(java.time.ZoneId.systemDefault())
            .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))
    }.getOrDefault(createdAt)
