/*
 * Compose UI for the friends timeline, the personal album, the moment detail page and the publish
 * page, all driven by FriendsViewModel state. Each screen holds its own dialog targets (pending
 * moment or comment deletion, playing video, image preview). Card callbacks fill these targets,
 * and momentDialogs reads them to show the matching dialog, so one composable serves every page.
 * Moment media arrive as URL strings and become PublishMedia, with the image or video type decided
 * by file extension. The timeline changes the status bar colour as its cover scrolls away, and
 * momentWindowBars restores the earlier bar colours when the screen leaves composition.
 */
package app.moments.friends

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Snackbar
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.lazy.LazyListState
import android.app.Activity
import android.view.View
import android.view.Window
import androidx.core.view.WindowCompat
import app.fraud.ui.AppSwitch
import app.fraud.ui.AppTopBar
import app.moments.MediaType2
import app.moments.MomentsComponents
import app.moments.MomentsUiState
import chat.components.ImagePreviewDialog
import chat.components.ImagePreviewItem
import chat.components.VideoPlayerDialog
import coil.compose.AsyncImage
import com.garvira.zone.app.domain.model.Friend
import com.garvira.zone.app.domain.model.Moment
import com.garvira.zone.app.domain.model.MomentComment
import com.garvira.zone.app.domain.model.MomentUserBrief
import com.garvira.zone.app.presentation.moments.friends.FriendsViewModel
import com.garvira.zone.app.util.PictureSelectorHelper
import java.time.Instant
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 朋友圈各页共用的尺寸和颜色 */
val topBarHeight = 56.dp
internal val iconSize = 24.dp
internal val itemSpacing = 12.dp
internal val SmallSpacing = 8.dp
internal val avatarSize = 40.dp
internal val mutedTextColor = Color(0xFF999999)
internal val dividerColor = Color(0xFFE5E5E5)
internal val colorBackground = Color(0xFFB2B2B2)
private val MomentNameColor = Color(0xFF576B95)
private val CommentBoxColor = Color(0xFFF7F7F7)
/** 封面图：没有自定义封面时的纯色 */
private val CoverColor = Color(0xFF4A5868)

/**
 * 朋友圈：好友动态时间线（FriendScreenContent），发表选单和拍摄选单，删除确认与图片/视频查看。
 */
@Composable
fun FriendsScreen(
    onBack: () -> Unit,
    onMomentClick: (Long) -> Unit,
    onMyMomentsClick: () -> Unit,
    onUserClick: (Long) -> Unit,
    onPublish: (List<PublishMedia>) -> Unit,
    viewModel: FriendsViewModel
) {
    val uiState = viewModel.state.collectAsState()
    // Each of these holds a dialog target. Setting one to a non-null value from a card callback
    // makes momentDialogs show its dialog, and dismissing the dialog resets it to null.
    val pendingDelete = remember { mutableStateOf<Moment?>(null) }
    val pendingComment = remember { mutableStateOf<Pair<Long, MomentComment>?>(null) }
    val playingVideo = remember { mutableStateOf<String?>(null) }
    val preview = remember { mutableStateOf<MomentImagePreview?>(null) }
    // Records the current bar colours on entry and restores them on exit, because momentTimeline
    // recolours the status bar while scrolling.
    momentWindowBars()
    // WindowInsets(0) gives no inset padding, so the cover can draw under the status bar. The
    // unchecked casts to MutableState<Any?> are erased at runtime, so FriendScreenContent writes
    // into the same state objects that momentDialogs reads below.
    Scaffold(contentWindowInsets = WindowInsets(0)) { padding ->
        @Suppress("UNCHECKED_CAST")
        FriendScreenContent(
            viewModel, onBack, onMyMomentsClick, EmptyListCallback(viewModel, onPublish),
            { onMomentClick(it as Long) }, { onUserClick(it as Long) },
            { media, index -> preview.value = momentImagePreview(media as List<PublishMedia>, index as Int) },
            uiState, pendingDelete as MutableState<Any?>, pendingComment as MutableState<Any?>,
            playingVideo as MutableState<Any?>, 0f
        ).invoke(padding)
    }
    // onDeleted does nothing here, so the timeline stays open after a moment is deleted; the
    // detail page passes onBack instead.
    momentDialogs(viewModel, pendingDelete, pendingComment, playingVideo, preview) {}
    MomentPublishSheets(viewModel, uiState.value.publishActionSheetVisible, 0, onPublish)
}

/**
 * 我的动态：按年、按日分组的相册列表（MyMomentsListContent），今天一格可以发表；长按一条可删除。
 */
@Composable
fun FriendSearchScreen(
    onBack: () -> Unit,
    onMomentClick: (Long) -> Unit,
    onPublish: (List<PublishMedia>) -> Unit,
    viewModel: FriendsViewModel
) {
    val uiState = viewModel.state.collectAsState()
    val listState = rememberLazyListState()
    val selectedMoment = remember { mutableStateOf<Moment?>(null) }
    val sheetState = remember { mutableStateOf(false) }
    val preview = remember { mutableStateOf<MomentImagePreview?>(null) }
    // One ColorPainter is shared by the background layer and the list header, so both show the
    // same cover.
    val painter = remember { ColorPainter(CoverColor) }
    // derivedStateOf turns scroll changes into a single fraction, so the header recomposes only
    // when that value changes.
    val fraction by remember(listState) { derivedStateOf(ListScrollFraction(listState, 0f, 400f)) }
    @Suppress("UNCHECKED_CAST")
    LaunchedEffect(Unit, block = RefreshOnFlagSuspendLambda(true, viewModel, null) as suspend CoroutineScope.() -> Unit)
    // Children draw in order: the cover background, then the list, then the header bar, so the
    // header stays on top of scrolled content.
    Box(modifier = Modifier.fillMaxSize().background(Color.White)) {
        PainterListContent(painter, listState, 2).Content()
        MyMomentsListContent(
            uiState, listState, viewModel, 0.dp, painter, ShowSheetAction(viewModel, sheetState, 0),
            { onMomentClick(it.id) }, { moment, index -> preview.value = momentImagePreview(momentMedia(moment), index) },
            selectedMoment
        )
        HeaderRecomposeAction("我的动态", fraction, onBack, "")()
        val error = uiState.value.error
        if (error != null) {
            // The snackbar shows whenever the view model reports an error, and its action button
            // comes from myMomentsActionButton.
            Snackbar(modifier = Modifier.align(Alignment.BottomCenter).padding(16.dp), action = myMomentsActionButton(viewModel)) { Text(error) }
        }
    }
    // selectedMoment is filled by a long press in MyMomentListItem, and here it serves as the
    // pending-delete target, so a long press opens the delete confirmation.
    momentDialogs(viewModel, selectedMoment, null, null, preview) {}
    // The sheet needs both flags: the local one set through ShowSheetAction and the view model's
    // publishActionSheetVisible.
    MomentPublishSheets(viewModel, sheetState.value && uiState.value.publishActionSheetVisible, 1, onPublish)
}

/**
 * 动态详情：进入时加载，动态卡片和评论（MomentDetailContent），评论输入；删除动态后返回。
 */
@Composable
fun MomentDetailScreen(
    momentId: Long,
    onBack: () -> Unit,
    onNavigate: (String) -> Unit,
    viewModel: FriendsViewModel
) {
    val state = viewModel.state.collectAsState()
    val pendingDelete = remember { mutableStateOf<Moment?>(null) }
    val pendingComment = remember { mutableStateOf<Pair<Long, MomentComment>?>(null) }
    val playingVideo = remember { mutableStateOf<String?>(null) }
    val preview = remember { mutableStateOf<MomentImagePreview?>(null) }
    // Loads the detail on entry, and loads again only if momentId changes.
    LaunchedEffect(momentId) { viewModel.loadDetail(momentId) }
    Scaffold(topBar = { AppTopBar(title = "详情", onBack = onBack) }) { padding ->
        Box(modifier = Modifier.fillMaxSize()) {
            @Suppress("UNCHECKED_CAST")
            Content(
                padding, viewModel, momentId, state, { onNavigate(it as String) },
                { media, index -> preview.value = momentImagePreview(media as List<PublishMedia>, index as Int) },
                pendingDelete, pendingComment, playingVideo
            )
            val value = state.value
            val error = value.error
            if (error != null) {
                Snackbar(modifier = Modifier.align(Alignment.BottomCenter).padding(16.dp), action = momentDetailActionButton(viewModel)) { Text(error) }
            }
            // The input overlay exists only while a moment is the comment target. Its key joins
            // the moment id and the reply target's id, for example "42-0" for a plain comment on
            // moment 42 and "42-7" for a reply to user 7. A changed key resets the overlay's
            // remembered text and flags.
            val commentingMomentId = value.commentingMomentId
            if (commentingMomentId != null) {
                commentInputOverlay(
                    "$commentingMomentId-${value.commentReplyToUser?.id ?: 0L}", Modifier.padding(padding), 0f, value.mentionFriends,
                    value.currentUser?.id, value.commentReplyToUser, value.isCommenting, viewModel::clearCommentTarget,
                    viewModel.submitCommentAction(commentingMomentId, state)
                )
            }
        }
    }
    // Confirming a moment deletion calls onBack and leaves the detail page. Deleting a comment
    // does not, because that path never calls onDeleted.
    momentDialogs(viewModel, pendingDelete, pendingComment, playingVideo, preview, onBack)
}

/**
 * 发表动态：正文、所选图片/视频、是否让好友看到（PublishMomentScreenContent）。发表成功后返回。
 */
@Composable
fun MomentPublishScreen(
    media: List<PublishMedia>,
    onBack: () -> Unit,
    viewModel: FriendsViewModel
) {
    val context = LocalContext.current
    val state = viewModel.state.collectAsState()
    val publishText = remember { mutableStateOf("") }
    val publishPublic = remember { mutableStateOf(true) }
    // remember has no key, so the list is taken from media only on first composition; a later
    // media argument does not replace the user's edits.
    val publishMedia = remember { mutableStateOf(media) }
    val publishError = remember { mutableStateOf<String?>(null) }
    Scaffold { padding ->
        PublishMomentScreenContent(padding, publishText, publishPublic, state, viewModel, onBack, publishMedia, context, publishError)
    }
}

/**
 * 时间线：下拉刷新、到底加载更多、封面头部、动态卡片，顶部随滚动渐显的标题栏。
 * 参数的顺序与 FriendScreenContent、ScreenContent 的调用一致。
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun momentTimeline(
    state: MomentsUiState,
    onBack: () -> Unit,
    onRefresh: () -> Unit,
    onLoadMore: () -> Unit,
    onCameraClick: () -> Unit,
    onMyMomentsClick: () -> Unit,
    onCommentsNeeded: (Any?) -> Unit,
    onTextPublish: () -> Unit,
    onLike: (Any?) -> Unit,
    onComment: (Any?) -> Unit,
    onDelete: (Any?) -> Unit,
    onCommentClick: (Any?, Any?) -> Unit,
    onOwnCommentClick: (Any?, Any?) -> Unit,
    onMomentClick: (Any?) -> Unit,
    onUserClick: (Any?) -> Unit,
    onImageClick: (Any?, Any?) -> Unit,
    onVideoClick: (Any?) -> Unit
) {
    val listState = rememberLazyListState()
    val painter = remember { ColorPainter(CoverColor) }
    val fraction by remember(listState) { derivedStateOf(ListScrollFraction(listState, 0f, 400f)) }
    // 封面滚出后状态栏换成标题栏的颜色和深色图标
    val collapsed = fraction > 0.5f
    val view = LocalView.current
    // Keyed on collapsed, so the window is recoloured only when the fraction crosses 0.5, not on
    // every scroll frame. It does nothing when the view's context is not an Activity. The
    // navigation bar keeps its current colour.
    LaunchedEffect(collapsed) {
        val window = (view.context as? Activity)?.window ?: return@LaunchedEffect
        @Suppress("DEPRECATION")
        updateStatusBarColor(window, if (collapsed) Color(0xFFEDEDED) else Color.Transparent, Color(window.navigationBarColor), view, !collapsed)
    }
    // The refresh state counts only when moments are already shown. On the first load, with an
    // empty list, neither the pull indicator nor the "刷新中" caption appears.
    val refreshing = state.isLoading && state.moments.isNotEmpty()
    val pullRefreshState = rememberPullRefreshState(refreshing, onRefresh)
    Box(modifier = Modifier.fillMaxSize().pullRefresh(pullRefreshState)) {
        PainterListContent(painter, listState, 0).Content()
        // TimelineContent reports moment and user ids as strings, and these lambdas parse them
        // back to Long before forwarding them.
        TimelineContent(
            16.dp, listState, painter, state, onLoadMore, onCameraClick, onTextPublish, onCommentsNeeded, onLike, onComment,
            onDelete, onCommentClick, onOwnCommentClick, onImageClick, { onMomentClick(it.toLong()) }, { onUserClick(it.toLong()) },
            { onVideoClick(it) }, onMyMomentsClick
        )()
        HeaderRecomposeAction("朋友圈", fraction, onBack, if (refreshing) "刷新中" else "")()
        // Drawn last, so the pull indicator sits above the header bar.
        PullRefreshIndicator(refreshing, pullRefreshState, Modifier.align(Alignment.TopCenter))
    }
}

/** 时间线列表：封面头部、空状态、动态卡片、加载更多 */
internal fun TimelineListContent(
    uiState: MomentsUiState,
    painter: Painter,
    onLoadMore: () -> Unit,
    onCameraClick: () -> Unit,
    onTextPublish: () -> Unit,
    onCommentsNeeded: (Any?) -> Unit,
    onLike: (Any?) -> Unit,
    onComment: (Any?) -> Unit,
    onDelete: (Any?) -> Unit,
    onCommentClick: (Any?, Any?) -> Unit,
    onOwnCommentClick: (Any?, Any?) -> Unit,
    onImageClick: (Any?, Any?) -> Unit,
    onMomentClick: (String) -> Unit,
    onUserClick: (String) -> Unit,
    onVideoClick: (String) -> Unit,
    onMyMomentsClick: () -> Unit
): LazyListScope.() -> Unit = {
    item(key = "moment_header") {
        // The header item has a fixed key, so it keeps its slot and state as moments are added
        // ahead of paging.
        BoxWithConstraints {
            MomentHeaderContent(painter, onCameraClick, onTextPublish, uiState.currentUser, 92.dp, onMyMomentsClick, 64.dp, RoundedCornerShape(8.dp), 16.dp)
        }
    }
    if (uiState.moments.isEmpty()) {
        // The empty placeholder depends only on the list being empty, so it also shows while the
        // first page is still loading.
        item(key = "moment_empty") { with(ComposableSingletonLambda.LAZY_ITEM_FOOTER) { renderItem() } }
    }
    items(uiState.moments, key = { it.id }) { moment ->
        val loaded = moment.id in uiState.loadedCommentMomentIds
        // The effect restarts when the moment's id or its membership in loadedCommentMomentIds
        // changes. CommentCountNotifier receives that flag and a callback that forwards the id to
        // onCommentsNeeded.
        LaunchedEffect(moment.id, loaded) { CommentCountNotifier(loaded, moment) { id -> onCommentsNeeded(id) }() }
        // Timeline cards always show comments and a divider. A card is highlighted while it is the
        // current comment target.
        MomentCardContent(
            moment, uiState.currentUser?.id, { onLike(moment) }, { onComment(moment) }, { onDelete(moment) },
            { onCommentClick(moment, it) }, { onOwnCommentClick(moment, it) }, { media, index -> onImageClick(media, index) },
            onVideoClick, { onMomentClick(moment.id.toString()) }, { onUserClick(it.toString()) },
            true, true, uiState.commentingMomentId == moment.id
        )()
    }
    // 列表末尾露出时加载下一页
    if (uiState.isLoadingMore) {
        // While a page loads, a spinner replaces the trigger. Otherwise the trigger item's effect
        // fires onLoadMore when a lazy list composes it, which happens as it scrolls into view.
        // Keying on moments.size makes it fire again after each page: with 20 moments it fires
        // once, and after the list grows to 40 it fires again when reached.
        item(key = "moment_more") { with(LoadingIndicatorItem) { invoke() } }
    } else if (uiState.hasMore && uiState.moments.isNotEmpty()) {
        item(key = "moment_more_trigger") { LaunchedEffect(uiState.moments.size) { onLoadMore() } }
    }
}

/** 全屏加载中 */
@Composable
internal fun loadingMoments() {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
}

/** 时间线为空 */
@Composable
internal fun emptyMomentContent() {
    Box(modifier = Modifier.fillMaxWidth().height(160.dp), contentAlignment = Alignment.Center) {
        Text("暂无动态", color = mutedTextColor, fontSize = 14.sp)
    }
}

/** 详情加载不到：提示和重新加载 */
@Composable
internal fun momentDetailEmpty(modifier: Modifier, onRetry: () -> Unit) {
    Column(modifier = modifier, verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
        Text("动态不存在或已删除", color = mutedTextColor, fontSize = 14.sp)
        TextButton(onClick = onRetry) { with(ComposableSingletonLambda.RELOAD_BUTTON) { invoke() } }
    }
}

/** 顶部栏：返回、标题（随滚动由透明渐显）和一行小字 */
@Composable
internal fun momentHeaderBar(title: String, fraction: Float, onBack: () -> Unit, caption: String) {
    // The background alpha equals fraction: 0 is fully transparent and 1 is opaque #EDEDED. The
    // background comes before statusBarsPadding, so the colour also fills the status bar area.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(0xFFEDEDED).copy(alpha = fraction))
            .statusBarsPadding()
            .height(topBarHeight),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(modifier = Modifier.size(48.dp).clickable(onClick = onBack), contentAlignment = Alignment.Center) { FadingBackIcons(fraction) }
        // Title and caption fade with the same fraction; at 0.5 they are half visible.
        Column(modifier = Modifier.weight(1f).alpha(fraction)) {
            Text(title, color = Color(0xFF111111), fontSize = 17.sp, fontWeight = FontWeight.Medium)
            if (caption.isNotEmpty()) Text(caption, color = mutedTextColor, fontSize = 12.sp)
        }
    }
}

/** 封面背景：固定在列表后面 */
@Composable
internal fun MomentHeaderBackground(painter: Painter, listState: LazyListState) {
    BoxWithConstraints(modifier = Modifier.fillMaxWidth()) { MomentHeaderBackgroundContent(painter)(this) }
}

/** 封面背景：随列表以一半的速度上移 */
@Composable
internal fun MomentScrollHeader(painter: Painter, listState: LazyListState) {
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxWidth()
            .graphicsLayer {
                // While the cover item is first, the cover moves up half as far as the list
                // scrolls: a 200 px offset moves it by 100 px. Once any later item is first, it is
                // shifted up by its full height and is out of view.
                translationY = if (listState.firstVisibleItemIndex > 0) -size.height else -listState.firstVisibleItemScrollOffset / 2f
            }
    ) { HeaderBackgroundImage(painter) }
}

/** 封面右上角的相机：点按选拍摄或相册，长按发纯文字 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun momentCameraButton(onClick: () -> Unit, onLongClick: () -> Unit, modifier: Modifier, icon: @Composable () -> Unit) {
    Box(modifier = modifier.combinedClickable(onClick = onClick, onLongClick = onLongClick), contentAlignment = Alignment.Center) { icon() }
}

/** 头像：有图显示图片，否则显示昵称首字；[onClick] 为 null 时不可点 */
@Composable
internal fun AvatarImage(
    avatarUrl: String?,
    nickname: String,
    size: Dp,
    shape: Shape,
    borderColor: Color,
    onClick: (() -> Unit)? = null,
    modifier: Modifier = Modifier
) {
    // The caller's modifier and click handling come first. Size and clipping follow, and the 2 dp
    // border is drawn inside the clipped shape.
    val framed = modifier
        .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
        .size(size)
        .clip(shape)
        .border(2.dp, borderColor, shape)
    if (avatarUrl != null) {
        AsyncImage(model = avatarUrl, contentDescription = nickname, contentScale = ContentScale.Crop, modifier = framed)
    } else {
        Box(modifier = framed.background(Color(0xFFD8D8D8)), contentAlignment = Alignment.Center) {
            Text(nickname.take(1), color = Color.White, fontSize = 16.sp)
        }
    }
}

/**
 * 一条动态：头像、昵称、正文、图片/视频、位置、时间、删除（自己的），赞/评论面板，点赞人和评论。
 * 参数的顺序与 MomentCardContent、MomentDetailItem 的调用一致。
 */
@Composable
internal fun momentItem(
    moment: Moment,
    currentUserId: Long?,
    onLike: () -> Unit,
    onComment: () -> Unit,
    onDelete: () -> Unit,
    onCommentClick: (MomentComment) -> Unit,
    onOwnCommentClick: (MomentComment) -> Unit,
    onMediaClick: (List<PublishMedia>, Int) -> Unit,
    onVideoClick: (String) -> Unit,
    onClick: (() -> Unit)?,
    onUserClick: (Long) -> Unit,
    showComments: Boolean,
    showDivider: Boolean,
    highlighted: Boolean
) {
    // Keyed on moment.id, so a different moment composed in the same slot starts with the
    // like/comment panel closed.
    val panelShown = remember(moment.id) { mutableStateOf(false) }
    // With no current user id, no moment counts as the user's own, and no delete link appears.
    val isMine = currentUserId != null && moment.userId == currentUserId
    val name = momentUserName(moment.user)
    // takeIf yields null for user ids of 0 or below. That leaves both the avatar and the name
    // without a click handler.
    val openUser = { onUserClick(moment.userId) }.takeIf { moment.userId > 0 }
    Column(modifier = Modifier.fillMaxWidth().background(if (highlighted) Color(0xFFF5F7FA) else Color.White)) {
        Row(modifier = Modifier.fillMaxWidth().padding(12.dp)) {
            AvatarImage(moment.user?.avatarUrl, name, 42.dp, RoundedCornerShape(4.dp), Color.Transparent, openUser)
            Spacer(Modifier.width(10.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    name,
                    color = MomentNameColor,
                    fontWeight = FontWeight.SemiBold,
                    fontSize = 15.sp,
                    modifier = if (openUser != null) Modifier.clickable(onClick = openUser) else Modifier
                )
                if (moment.content.isNotEmpty()) {
                    Text(
                        moment.content,
                        fontSize = 15.sp,
                        modifier = Modifier.padding(top = 4.dp).then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
                    )
                }
                if (moment.mediaUrls.isNotEmpty()) {
                    Box(modifier = Modifier.padding(top = 6.dp)) {
                        @Suppress("UNCHECKED_CAST")
                        invoke(moment.mediaUrls, { media, index -> onMediaClick(media as List<PublishMedia>, index as Int) }, { onVideoClick(it as String) }, 0)
                    }
                }
                moment.location?.let { Text(it, color = MomentNameColor, fontSize = 12.sp, modifier = Modifier.padding(top = 4.dp)) }
                Row(modifier = Modifier.fillMaxWidth().padding(top = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(formatMomentTime(moment.createdAt), color = mutedTextColor, fontSize = 12.sp)
                    if (isMine) {
                        Text("删除", color = MomentNameColor, fontSize = 12.sp, modifier = Modifier.padding(start = 12.dp).clickable(onClick = onDelete))
                    }
                    Spacer(Modifier.weight(1f))
                    // The panel opens to the left of the "更多" icon, and each tap on the icon flips
                    // panelShown. MomentLikeActions also receives panelShown.
                    if (panelShown.value) MomentLikeActions(moment, panelShown, onLike, onComment)
                    Icon(
                        Icons.Filled.MoreHoriz,
                        contentDescription = "更多",
                        tint = MomentNameColor,
                        modifier = Modifier
                            .padding(start = 6.dp)
                            .background(CommentBoxColor, RoundedCornerShape(4.dp))
                            .clickable { panelShown.value = !panelShown.value }
                            .padding(horizontal = 6.dp)
                    )
                }
                // Comments count only when showComments is set. For example, a moment with likes
                // but comments hidden shows just the likes row, and the divider appears only when
                // both sections show.
                val hasLikes = moment.likes.isNotEmpty()
                val hasComments = showComments && moment.comments.isNotEmpty()
                if (hasLikes || hasComments) {
                    Column(modifier = Modifier.fillMaxWidth().padding(top = 6.dp).background(CommentBoxColor, RoundedCornerShape(4.dp)).padding(6.dp)) {
                        if (hasLikes) momentLikesRow(moment)
                        if (hasLikes && hasComments) HorizontalDivider(color = dividerColor, modifier = Modifier.padding(vertical = 4.dp))
                        if (hasComments) MomentDetailComments(moment, currentUserId, onCommentClick, onOwnCommentClick)
                    }
                }
            }
        }
        if (showDivider) HorizontalDivider(color = dividerColor)
    }
}

/** 赞 / 评论 两个按钮的深色面板 */
@Composable
fun MomentActionPanel(isLiked: Boolean, onLike: () -> Unit, onComment: () -> Unit, modifier: Modifier) {
    Row(modifier = modifier.height(36.dp).background(Color(0xFF4C4C4C), RoundedCornerShape(4.dp)), verticalAlignment = Alignment.CenterVertically) {
        Box(modifier = Modifier.weight(1f).fillMaxHeight().clickable(onClick = onLike), contentAlignment = Alignment.Center) {
            // The same button toggles: it reads "取消" once the moment is liked.
            Text(if (isLiked) "取消" else "赞", color = Color.White, fontSize = 14.sp)
        }
        Box(modifier = Modifier.width(0.5.dp).height(18.dp).background(Color(0xFF3A3A3A)))
        Box(modifier = Modifier.weight(1f).fillMaxHeight().clickable(onClick = onComment), contentAlignment = Alignment.Center) {
            Text("评论", color = Color.White, fontSize = 14.sp)
        }
    }
}

/** 点赞人一行 */
@Composable
fun momentLikesRow(moment: Moment) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(Icons.Filled.FavoriteBorder, contentDescription = null, tint = MomentNameColor, modifier = Modifier.size(14.dp))
        Spacer(Modifier.width(4.dp))
        // Nicknames are joined with a full-width comma in list order.
        Text(moment.likes.joinToString("，") { it.nickname }, color = MomentNameColor, fontSize = 13.sp)
    }
}

/**
 * 评论列表：点自己的评论（或自己动态下的评论）交给 [onSelect]（删除），其余交给 [onComment]（回复）。
 */
@Composable
internal fun MomentDetailComments(
    moment: Moment,
    currentUserId: Long?,
    onComment: (MomentComment) -> Unit,
    onSelect: (MomentComment) -> Unit
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        moment.comments.forEach { comment ->
            val mine = currentUserId != null && (comment.userId == currentUserId || moment.userId == currentUserId)
            // Produces text such as "A 回复 B：content" when the comment replies to someone, and
            // "A：content" otherwise.
            val replyTo = comment.replyToUser?.let { " 回复 ${momentUserName(it)}" }.orEmpty()
            Text(
                text = "${momentUserName(comment.user)}$replyTo：${comment.content}",
                fontSize = 13.sp,
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { if (mine) onSelect(comment) else onComment(comment) }
                    .padding(vertical = 2.dp)
            )
        }
    }
}

/** 动态的图片/视频九宫格（四张时两列） */
@Composable
internal fun mediaGrid(items: List<Any?>, content: (Any?, Any?) -> Unit, onItemClick: (Any?) -> Unit) {
    // At most nine URLs are shown. Exactly four are laid out two per row and any other count three
    // per row. A single item is drawn at 160 dp and the others at 80 dp. For example, five URLs
    // give rows [0,1,2] and [3,4].
    val urls = items.map { it as String }.take(9)
    val columns = if (urls.size == 4) 2 else 3
    val cell = if (urls.size == 1) 160.dp else 80.dp
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        urls.indices.chunked(columns).forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                row.forEach { index -> momentMediaCell(urls, index, cell, content, onItemClick) }
            }
        }
    }
}

/** 我的动态里一条的缩略拼图：一张铺满，两张左右，三四张田字 */
@Composable
internal fun myMomentAlbumMediaCollage(items: List<Any?>, content: (Any?, Any?) -> Unit, onItemClick: (Any?) -> Unit) {
    val urls = items.map { it as String }.take(4)
    // Two 35 dp cells plus the 2 dp gap fill the 72 dp square. One item is 72x72. Two items are 35
    // wide and 72 high. With three items, 0 and 1 are 35x35 and item 2 spans 72x35. Four items are
    // four 35x35 cells.
    val half = 35.dp
    Column(modifier = Modifier.size(72.dp), verticalArrangement = Arrangement.spacedBy(2.dp)) {
        urls.indices.chunked(2).forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(2.dp)) {
                row.forEach { index ->
                    val width = if (urls.size == 1 || (urls.size == 3 && index == 2)) 72.dp else half
                    val height = if (urls.size <= 2) 72.dp else half
                    Box(modifier = Modifier.size(width, height)) { momentMediaCell(urls, index, null, content, onItemClick) }
                }
            }
        }
    }
}

/** 一格图片或视频：点图片看大图，点视频播放 */
@Composable
private fun momentMediaCell(urls: List<String>, index: Int, size: Dp?, content: (Any?, Any?) -> Unit, onItemClick: (Any?) -> Unit) {
    val url = urls[index]
    // The full list is rebuilt for every cell, so the image callback gets all media plus this
    // index. ActionInvoker receives whether this URL is a video together with both callbacks.
    val media = urls.map { it.toPublishMedia() }
    Box(
        modifier = (if (size != null) Modifier.size(size) else Modifier.fillMaxSize())
            .background(Color(0xFFF2F2F2))
            .clickable(onClick = ActionInvoker(isVideoFile(url), { onItemClick(it) }, url, { list, i -> content(list, i) }, media, index))
    ) {
        AsyncImage(model = url, contentDescription = null, contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize())
        if (isVideoFile(url)) {
            Icon(Icons.Filled.PlayCircle, contentDescription = "播放", tint = Color.White, modifier = Modifier.align(Alignment.Center))
        }
    }
}

/** 我的动态：封面头部 */
@Composable
internal fun MyMomentsHeader(painter: Painter, state: State<MomentsUiState>) {
    BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
        Content(painter, state.value.currentUser, 92.dp, 64.dp, RoundedCornerShape(8.dp), 16.dp)
    }
}

/** 我的动态：今天一格，点相机发表 */
@Composable
internal fun MyTodayPublishCard(viewModel: FriendsViewModel, onPublishClick: () -> Unit) {
    // The cell reads the view model's state itself and disables the tap while a publish is
    // running, so a second publish cannot start from here.
    val publishing = viewModel.state.collectAsState().value.isPublishing
    Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
        Text("今天", fontSize = 22.sp, fontWeight = FontWeight.Bold, color = Color(0xFF333333), modifier = Modifier.width(64.dp))
        Box(
            modifier = Modifier.size(72.dp).background(Color(0xFFF2F2F2)).clickable(enabled = !publishing, onClick = onPublishClick),
            contentAlignment = Alignment.Center
        ) {
            Box(modifier = Modifier.background(colorBackground, RoundedCornerShape(4.dp)).padding(6.dp)) { CameraIconComposable() }
        }
        if (publishing) Text("发表中…", color = mutedTextColor, fontSize = 13.sp, modifier = Modifier.padding(start = 8.dp))
    }
}

/** 我的动态：首次加载中 */
@Composable
internal fun MyMomentsLoading() {
    Box(modifier = Modifier.fillMaxWidth().height(120.dp), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
}

/** 我的动态：还没有动态 */
@Composable
fun MyMomentsEmpty() {
    Box(modifier = Modifier.fillMaxWidth().height(120.dp), contentAlignment = Alignment.Center) {
        Text("还没有发表过动态", color = mutedTextColor, fontSize = 14.sp)
    }
}

/** 我的动态：列表底部，加载中、自动加载下一页或已到底 */
@Composable
internal fun MyMomentsLoadMore(viewModel: FriendsViewModel, state: State<MomentsUiState>) {
    val value = state.value
    Box(modifier = Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) {
        // The branch order matters: a running load shows a spinner first. When more pages exist,
        // the effect keyed on myMoments.size runs the view model action once per list size, so a
        // new run starts only after the list grows.
        when {
            value.isMyMomentsLoadingMore -> CircularProgressIndicator(modifier = Modifier.size(24.dp))
            value.myMomentsHasMore -> LaunchedEffect(value.myMoments.size) { MomentsActionRef(viewModel, 9)() }
            else -> Text("没有更多了", color = mutedTextColor, fontSize = 13.sp)
        }
    }
}

/** 我的动态的一项：年份或一条动态 */
@Composable
internal fun MyMomentListItem(
    entry: Any,
    onMomentClick: (Moment) -> Unit,
    onCommentSubmit: (Moment, Int) -> Unit,
    selectedMoment: MutableState<Moment?>
) {
    // An entry that is neither YearKey nor MomentEntry renders nothing. A long press stores the
    // moment in selectedMoment, which FriendSearchScreen uses as the pending-delete target.
    when (entry) {
        is YearKey -> momentYearRow(entry.year)
        is MomentEntry -> myMomentAlbumItem(
            entry.moment, entry.dateLabel, { onMomentClick(entry.moment) }, { _, _ -> }, { selectedMoment.value = it as Moment }
        ) { index -> onCommentSubmit(entry.moment, index) }
    }
}

/**
 * The key selector must return non-null for every entry; otherwise !! throws NullPointerException.
 */
internal fun momentListKey(entry: Any): Any = ProfileActionLambda.keySelector(entry)!!

internal fun momentListContentType(entry: Any): Any? = ProfileActionLambda.entryNullSelector(entry)

/** 服务端时间为 ISO-8601；无法解析时为 null */
internal fun parseTimestampMillis(createdAt: String): Long? =
    runCatching { OffsetDateTime.parse(createdAt).toInstant().toEpochMilli() }.getOrNull()

/** 发表页：顶栏（取消 / 发表）、正文、图片九宫格、好友可见、发表进度 */
internal object MomentComposables {
    // The state lives with the caller, and this page only reports changes through the callbacks.
    // Removing a cell passes media minus that item to onMediaChange, and the preview stays local
    // to the page.
    @Composable
    fun publishMomentPage(
        draftText: String,
        onDraftTextChange: (String) -> Unit,
        media: List<PublishMedia>,
        isPublic: Boolean,
        onPublicChange: (Boolean) -> Unit,
        isPublishing: Boolean,
        publishProgress: Int?,
        error: String?,
        onBack: () -> Unit,
        onPickFromLibrary: () -> Unit,
        onMediaChange: (List<PublishMedia>) -> Unit,
        onError: (String) -> Unit,
        onPublish: () -> Unit,
        onSelectVideoFile: (String) -> Unit
    ) {
        val preview = remember { mutableStateOf<MomentImagePreview?>(null) }
        // Each new non-null error is forwarded once; the same string repeated does not re-fire,
        // because the effect key is unchanged.
        LaunchedEffect(error) { if (error != null) onError(error) }
        Column(modifier = Modifier.fillMaxSize()) {
            Row(modifier = Modifier.fillMaxWidth().height(topBarHeight).padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                TextButton(onClick = onBack) { Text("取消", color = Color(0xFF333333)) }
                Spacer(Modifier.weight(1f))
                // Publishing needs either non-blank text or at least one media item: "  " with no
                // media leaves the button disabled. onPublish is reached through
                // InputDispatchLambda, which also receives the text, the video callback and the
                // media.
                Button(
                    onClick = InputDispatchLambda(draftText, onSelectVideoFile, { _, _ -> onPublish() }, media, 0),
                    enabled = !isPublishing && (draftText.isNotBlank() || media.isNotEmpty())
                ) { Text("发表") }
            }
            BasicTextField(
                value = draftText,
                onValueChange = onDraftTextChange,
                textStyle = TextStyle(fontSize = 18.sp, lineHeight = 26.sp),
                modifier = Modifier.fillMaxWidth().heightIn(min = 120.dp).padding(16.dp),
                decorationBox = { inner -> PublishInputPlaceholder(draftText)(inner) }
            )
            Box(modifier = Modifier.padding(horizontal = 16.dp)) {
                // The preview index comes from indexOf. Removal uses the list minus operator,
                // which drops the first equal item.
                PublishMomentMediaGrid(media, onPickFromLibrary, { preview.value = momentImagePreview(media, media.indexOf(it)) }, { onMediaChange(media - it) })
            }
            Row(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                Text("好友可见", modifier = Modifier.weight(1f))
                AppSwitch(checked = isPublic, onCheckedChange = onPublicChange)
            }
            if (isPublishing) {
                // A null or zero progress shows "发表中..."; 37 shows "发表中 37%".
                Text(
                    if (publishProgress != null && publishProgress > 0) "发表中 $publishProgress%" else "发表中...",
                    color = mutedTextColor,
                    modifier = Modifier.padding(horizontal = 16.dp)
                )
            }
        }
        // With a null view model and null targets, only the image preview part of momentDialogs
        // can show here.
        momentDialogs(null, null, null, null, preview) {}
    }
}

/** 发表页：已选的一格，视频显示首帧；点看大图，长按移除 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun PublishMediaCell(media: PublishMedia, size: Dp, onClick: () -> Unit, onLongClick: () -> Unit) {
    val context = LocalContext.current
    // Only videos load a first-frame thumbnail, and the loading runs on the IO dispatcher. Until
    // it arrives, the cell shows grey with the play icon. The load restarts if media changes.
    val thumbnail by produceState<Bitmap?>(null, media) {
        if (media.type == MediaType2.VIDEO) value = withContext(Dispatchers.IO) { VideoThumbnailLoader(context, media).load() }
    }
    Box(modifier = Modifier.size(size).background(Color(0xFFF2F2F2)).combinedClickable(onClick = onClick, onLongClick = onLongClick)) {
        if (media.type == MediaType2.VIDEO) {
            thumbnail?.let { Image(it.asImageBitmap(), contentDescription = null, contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize()) }
            Icon(Icons.Filled.PlayCircle, contentDescription = "视频", tint = Color.White, modifier = Modifier.align(Alignment.Center))
        } else {
            AsyncImage(model = media.uri, contentDescription = null, contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize())
        }
    }
}

/** 发表页：加一张的格子 */
@Composable
internal fun addMediaCell(size: Dp, onClick: () -> Unit) {
    Box(modifier = Modifier.size(size).background(Color(0xFFF2F2F2)).clickable(onClick = onClick), contentAlignment = Alignment.Center) {
        Icon(Icons.Filled.Add, contentDescription = "添加图片", tint = mutedTextColor, modifier = Modifier.size(32.dp))
    }
}

/** 从相册再选，和已选的合并，最多 9 个 */
internal fun openMomentMediaLibrary(context: Context, publishMediaState: MutableState<List<PublishMedia>>) {
    // Asks only for the slots left: with 3 already selected, up to 6 more.
    PictureSelectorHelper.selectMedia(context, 9 - publishMediaState.value.size, MediaSelectionUpdater(publishMediaState))
}

/**
 * 评论输入浮层：点空白处收起，底部是带 @ 提醒和表情的输入栏；[key] 变了（换了动态或回复对象）时清空重来。
 */
@Composable
internal fun commentInputOverlay(
    key: String,
    modifier: Modifier,
    topOffset: Float,
    mentionFriends: List<Friend>,
    currentUserId: Long?,
    replyToUser: MomentUserBrief?,
    isCommenting: Boolean,
    onDismiss: () -> Unit,
    onSubmit: (String) -> Unit
) {
    // These four are keyed on key, so switching to another moment or reply target clears the text
    // and closes the mention list and the emoji panel. The focus requester is not keyed and is
    // reused.
    val inputText = remember(key) { mutableStateOf("") }
    val showList = remember(key) { mutableStateOf(false) }
    val emojiOpen = remember(key) { mutableStateOf(false) }
    val focused = remember(key) { mutableStateOf(false) }
    val focusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current
    // The keyword is the word characters after a trailing "@". "hi @ab" gives "ab", and "hi @"
    // gives "". Text without a trailing match, including "@" followed by Chinese characters, gives
    // null. Both "" and null keep every friend except the current user as a candidate.
    val keyword = Regex("@([0-9A-Za-z_]*)$").find(inputText.value)?.groupValues?.get(1)
    val candidates = mentionFriends.filter { friend ->
        friend.friendId != currentUserId && (keyword.isNullOrEmpty() || mentionName(friend).contains(keyword, ignoreCase = true))
    }
    // Runs on each key change, with the focus requester, the keyboard controller and the focused
    // flag.
    LaunchedEffect(key) { invoke(focusRequester, keyboardController, focused) }
    Box(modifier = modifier.fillMaxSize()) {
        // A full-size, transparent, ripple-free layer below topOffset dismisses the input when the
        // blank area is tapped.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = topOffset.dp)
                .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, onClick = onDismiss)
        )
        // imePadding lifts the input bar above the soft keyboard.
        Column(modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth().background(CommentBoxColor).imePadding()) {
            CommentInputBar(
                inputText, showList, candidates, keyword, emojiOpen,
                replyToUser?.let { "回复${momentUserName(it)}" } ?: "评论", focusRequester,
                inputText.value.isNotBlank() && !isCommenting, onSubmit, isCommenting, keyboardController, focusManager
            )
        }
    }
}

/** 评论输入框：回车发送，占位字由 MomentCommentTextFieldLambda 画 */
@Composable
fun MomentCommentTextField(
    value: String,
    placeholder: String,
    focusRequester: FocusRequester,
    onValueChange: (String) -> Unit,
    onSend: () -> Unit,
    onToggleEmojiPanel: () -> Unit,
    modifier: Modifier
) {
    // The field grows to four lines at most, and the keyboard's Send action calls onSend.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier
            .background(Color.White, RoundedCornerShape(4.dp))
            .padding(horizontal = 10.dp, vertical = 8.dp)
            .focusRequester(focusRequester),
        textStyle = TextStyle(fontSize = 16.sp, lineHeight = 22.sp),
        maxLines = 4,
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Send),
        keyboardActions = KeyboardActions(onSend = { onSend() }),
        decorationBox = { inner -> MomentCommentTextFieldLambda(value, placeholder)(inner) }
    )
}

/** @ 候选里好友的名字：备注、昵称，都没有时为用户 id */
internal fun mentionName(friend: Friend): String =
    friend.remark?.ifBlank { null } ?: friend.friendInfo?.let { MomentsComponents.displayName(it) } ?: "用户${friend.friendId}"

/**
 * 发表选单（拍摄 / 从手机相册选择）和拍摄选单（拍照 / 录视频）；选好的图片或视频交给 [onPublish]。
 * [kind] 选相册结果的转换（MediaPickClick）。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun MomentPublishSheets(viewModel: FriendsViewModel, visible: Boolean, kind: Int, onPublish: (List<PublishMedia>) -> Unit) {
    val context = LocalContext.current
    val captureSheet = remember { mutableStateOf(false) }
    if (visible) {
        // Choosing to take a photo hides the action sheet first and then opens the capture sheet,
        // so the two sheets are never requested together from here.
        ModalBottomSheet(onDismissRequest = viewModel::hideSheet) {
            MomentPublishActionSheet(
                onTakePhoto = { viewModel.hideSheet(); captureSheet.value = true },
                onPickFromAlbum = MediaPickClick(viewModel, context, mediaListHandler(viewModel, onPublish), kind),
                onCancel = viewModel::hideSheet
            )
        }
    }
    if (captureSheet.value) {
        ModalBottomSheet(onDismissRequest = { captureSheet.value = false }) {
            CameraCaptureSheetContent(
                onCapturePhoto = { handleImageDismissCallback(context, captureSheet) { uri -> onPublish(listOf(PublishMedia(uri, MediaType2.IMAGE))) } },
                onCaptureVideo = { handleVideoDismissCallback(context, captureSheet) { uri -> onPublish(listOf(PublishMedia(uri, MediaType2.VIDEO))) } },
                onCancel = { captureSheet.value = false }
            )
        }
    }
}

/**
 * 各页共用的弹窗：删除动态、删除评论的确认（ComposableSingletonLambda 的 删除 / 取消），视频播放和看大图。
 */
@Composable
internal fun momentDialogs(
    viewModel: FriendsViewModel?,
    pendingDelete: MutableState<Moment?>?,
    pendingComment: MutableState<Pair<Long, MomentComment>?>?,
    playingVideo: MutableState<String?>?,
    preview: MutableState<MomentImagePreview?>,
    onDeleted: () -> Unit
) {
    // Each dialog checks its own target. The two delete confirmations also need a view model, so
    // pages that pass null can show only the video and image dialogs.
    val moment = pendingDelete?.value
    if (viewModel != null && moment != null) {
        AlertDialog(
            onDismissRequest = { pendingDelete.value = null },
            text = { Text("删除这条动态？") },
            confirmButton = {
                TextButton(onClick = { DeleteMomentAction(viewModel, moment, pendingDelete)(); onDeleted() }) {
                    with(ComposableSingletonLambda.DELETE_BUTTON) { invoke() }
                }
            },
            dismissButton = { TextButton(onClick = { pendingDelete.value = null }) { with(ComposableSingletonLambda.CANCEL_BUTTON) { invoke() } } }
        )
    }
    val comment = pendingComment?.value
    if (viewModel != null && comment != null) {
        AlertDialog(
            onDismissRequest = { pendingComment.value = null },
            text = { Text("删除这条评论？") },
            confirmButton = {
                TextButton(onClick = { invoke(viewModel, comment, pendingComment) }) { with(ComposableSingletonLambda.DELETE_BUTTON) { invoke() } }
            },
            dismissButton = { TextButton(onClick = { pendingComment.value = null }) { with(ComposableSingletonLambda.CANCEL_BUTTON) { invoke() } } }
        )
    }
    playingVideo?.value?.let { url -> VideoPlayerDialog(url) { playingVideo.value = null } }
    preview.value?.let { p ->
        val images = p.images.map { ImagePreviewItem(it.uri.toString(), it.uri.toString()) }
        ImagePreviewDialog(mediumUrl = "", originalUrl = "", onDismiss = { preview.value = null }, images = images, initialPage = p.initialIndex)
    }
}

/** 看大图只看图片，视频不在其中 */
internal fun momentImagePreview(media: List<PublishMedia>, index: Int): MomentImagePreview {
    // Maps an index in the mixed list to an index among images only. In [video, A, B], index 2
    // becomes 1 (B). An index on a video or out of range gives indexOf −1, which is coerced to 0.
    val images = media.filter { it.type == MediaType2.IMAGE }
    return MomentImagePreview(images, images.indexOf(media.getOrNull(index)).coerceAtLeast(0))
}

/** 一条动态的图片/视频 */
internal fun momentMedia(moment: Moment): List<PublishMedia> = moment.mediaUrls.map { it.toPublishMedia() }

/**
 * The URI is parsed as given, and the type is chosen by file extension through isVideoFile.
 */
private fun String.toPublishMedia(): PublishMedia =
    PublishMedia(Uri.parse(this), if (isVideoFile(this)) MediaType2.VIDEO else MediaType2.IMAGE)

/** 按扩展名判断是否为视频 */
fun isVideoFile(path: String): Boolean =
    path.substringBefore('?').substringAfterLast('.', "").lowercase() in setOf("mp4", "mov", "m4v", "3gp", "webm", "mkv", "avi")

/** 发表时的正文：去掉首尾空白 */
internal fun buildMomentText(text: String, items: List<Any?>): String = text.trim()

/** 状态栏和导航栏：颜色、浅色或深色图标 */
internal fun applyWindowBarColors(window: Window?, statusBarColor: Color, navBarColor: Color, view: View, isDark: Boolean) {
    // Does nothing when there is no window.
    if (window == null) return
    @Suppress("DEPRECATION")
    window.statusBarColor = statusBarColor.toArgb()
    @Suppress("DEPRECATION")
    window.navigationBarColor = navBarColor.toArgb()
    // isDark true sets isAppearanceLightStatusBars to false, which gives light icons suited to a
    // dark bar.
    WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = !isDark
}

/** 朋友圈时间线改了状态栏，离开时复原 */
@Composable
private fun momentWindowBars() {
    val view = LocalView.current
    // Returns before the effect is registered when the context is not an Activity, so nothing is
    // restored in that case.
    val window = (view.context as? Activity)?.window ?: return
    // Captures the colours and icon appearance present on entry. onDispose passes !lightIcons as
    // the dark flag, which mirrors the inversion in applyWindowBarColors and restores the same
    // icon appearance.
    DisposableEffect(window) {
        @Suppress("DEPRECATION")
        val status = Color(window.statusBarColor)
        @Suppress("DEPRECATION")
        val navigation = Color(window.navigationBarColor)
        val lightIcons = WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars
        onDispose { WindowAppearanceApplier(window, status, navigation, view, !lightIcons)() }
    }
}

/**
 * A null or blank nickname falls back to "用户" plus the id: a blank nickname with id 7 gives "用户7",
 * and a null user gives "用户".
 */
private fun momentUserName(user: MomentUserBrief?): String = user?.nickname?.ifBlank { null } ?: "用户${user?.id ?: ""}"

/** 服务端时间为 ISO-8601，显示为 yyyy-MM-dd HH:mm；无法解析时原样显示 */
internal fun formatMomentTime(createdAt: String): String =
    runCatching {
        // Converts to the device zone before formatting: 14:30 at offset +00:00 shows as 22:30 on
        // a +08:00 device. Text that fails to parse is shown unchanged.
        OffsetDateTime.parse(createdAt)
            .atZoneSameInstant(ZoneId.systemDefault())
            .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))
    }.getOrDefault(createdAt)
