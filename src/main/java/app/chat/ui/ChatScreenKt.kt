/*
 * Builds the chat screen in Compose. ChatScreen collects the ChatViewModel's state flows and the
 * shared tenant settings. It passes them into the top bar, the bottom bar, the message content and
 * a set of dialogs, and turns user actions into view-model calls. Effects keyed on state values
 * turn one-shot fields (error and info messages, jump targets, scroll events) into snackbars or
 * scrolls, then clear each field through the view model. A lifecycle observer reports foreground
 * state, and a one-second ticker drives the mute countdown. Smaller composables render time
 * separators, the forwarding spinner, the join-request banner, the mute notice, the message list
 * and the top bar.
 */
package app.chat.ui

import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.garvira.zone.app.data.remote.TenantSettingsHolder
import com.garvira.zone.app.domain.model.Conversation
import com.garvira.zone.app.domain.model.ConversationType
import com.garvira.zone.app.domain.model.Group
import com.garvira.zone.app.domain.model.GroupRole
import com.garvira.zone.app.domain.model.Message
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import com.garvira.zone.app.domain.model.User
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import chat.components.ForwardDialog
import com.garvira.zone.app.domain.model.SenderInfo
import com.garvira.zone.app.presentation.chat.ChatViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

val zeroValue = 0

/**
 * ChatScreen's Scaffold container and MessageList's LazyColumn both use this colour, so the list
 * and the screen behind it paint the same background.
 */
val accentColor = Color(0xFFF7F7F7)

/**
 * Centred, dimmed timestamp label placed between messages. It picks a format from how far time
 * (epoch milliseconds) lies from the current clock, checking in order: same day, then yesterday,
 * then under seven elapsed days, then same calendar year, then anything older.
 */
@Composable
fun TimeSeparator(time: Long) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top,
    ) {
        // Both calendars use the device's default zone, so "today" and "yesterday" are judged by
        // local calendar days rather than by 24-hour spans.
        val target = Calendar.getInstance().apply { timeInMillis = time }
        val now = Calendar.getInstance()

        // The HH:mm part is formatted once and reused by the today, yesterday and weekday
        // branches.
        val fmt1 = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(time))
        // Same day needs both year and day-of-year to match, because day-of-year alone would also
        // match the same date in another year.
        val text = if (target.get(Calendar.YEAR) == now.get(Calendar.YEAR) &&
            target.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)
        ) {
            // Today: just time
            fmt1
        } else {
            // Yesterday comes from rolling the current date back one calendar day, and add carries
            // into the year. On January 1st this gives December 31st of the previous year, which
            // the year comparison then matches.
            val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -1) }
            if (target.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR) &&
                target.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)
            ) {
                "昨天 $fmt1"
            } else {
                // Whole days elapsed, by integer division of the millisecond gap by 86,400,000.
                // For example, a message 3.9 days old gives 3. A time later than now gives a
                // negative value, which falls into the weekday branch below.
                val daysDiff =
                    (now.timeInMillis - target.timeInMillis) / (24 * 60 * 60 * 1000)
                // Anything not today or yesterday but under seven whole elapsed days shows the
                // weekday name followed by the time.
                if (daysDiff < 7) {
                    // Weekday names are always formatted with the Chinese locale, while every
                    // other pattern in this function follows the device locale.
                    val weekFormat = SimpleDateFormat("EEEE", Locale.CHINESE)
                    "${weekFormat.format(Date(time))} $fmt1"
                } else if (target.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
                    // This year: M月d日 HH:mm
                    SimpleDateFormat("M月d日 HH:mm", Locale.getDefault()).format(Date(time))
                } else {
                    // Other years: yyyy年M月d日 HH:mm
                    val yearFormat = SimpleDateFormat("yyyy年M月d日 HH:mm", Locale.getDefault())
                    // Reached only when the message is at least seven days old and from a
                    // different calendar year, so the year is included.
                    yearFormat.format(Date(time))
                }
            }
        }
        // The label uses the theme's onSurfaceVariant colour at 60% alpha with the small label
        // style.
        Text(
            text = text,
            color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.6f),
            style = MaterialTheme.typography.labelSmall,
        )
    }
}

/**
 * Blocking spinner that ChatScreen composes while uiState.isForwarding is true. The empty
 * onDismissRequest means back presses and outside taps do not close it, so it disappears only when
 * ChatScreen stops composing it.
 */
@Composable
fun ForwardLoadingDialog() {
    Dialog(onDismissRequest = {}) {
        // The transparent full-size box only centres the rounded card inside the dialog window.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(androidx.compose.ui.graphics.Color.Transparent),
            contentAlignment = Alignment.Center,
        ) {
            Surface(
                shape = RoundedCornerShape(12.dp),
                color = MaterialTheme.colorScheme.surface,
                modifier = Modifier.padding(32.dp),
            ) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    modifier = Modifier.padding(24.dp),
                ) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(32.dp),
                        strokeWidth = 3.dp,
                    )
                    Spacer(Modifier.height(12.dp))
                    Text("转发中...", style = MaterialTheme.typography.bodyMedium)
                }
            }
        }
    }
}

/** Banner showing the number of pending group join requests. */
@Composable
fun GroupJoinRequestBanner(
    pendingCount: Int,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,

    ) {
    // The whole pill is clickable. The corner radius of 18.5 dp is half of the 37 dp height, which
    // gives fully rounded ends.
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 15.dp, vertical = 15.dp)
            .height(37.dp)
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(18.5.dp),
        color = androidx.compose.ui.graphics.Color.White,
    ) {
        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Count badge: pendingCount is shown exactly as given, with no upper cap and no
            // special case for zero.
            Box(
                modifier = Modifier
                    .background(androidx.compose.ui.graphics.Color(0xFFFF3B30), RoundedCornerShape(2.dp))
                    .padding(horizontal = 4.dp, vertical = 1.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = pendingCount.toString(),
                    style = MaterialTheme.typography.labelSmall,
                    color = androidx.compose.ui.graphics.Color.White,
                    fontWeight = FontWeight.Bold,
                )
            }
            Spacer(modifier = Modifier.width(10.dp))
            Text(
                text = "点击这里查看待审批入群申请",
                style = MaterialTheme.typography.labelSmall,
                color = androidx.compose.ui.graphics.Color(0xFFFF3B30),
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}

/**
 * Chat screen: message list, input bar, search mode and the forward,
 * announcement and message action dialogs.
 */
@Composable
fun ChatScreen(
    conversationId: Long,
    unreadCount: Long? = null,
    isLoadingSomething: Boolean = false,
    onBackClick: () -> Unit,
    onNavigateToSettings: () -> Unit,
    onMenuClick: (Long, String, Boolean) -> Unit = { _, _, _ -> },
    onMoreClick: () -> Unit = {},
    onSearchClick: (Long) -> Unit = {},
    onSendClick: (Long, String, Boolean) -> Unit = { _, _, _ -> },
    onInputChange: (Long) -> Unit = {},
    viewModel: ChatViewModel = hiltViewModel(),
) {
    // Each flow is collected as Compose state, so any emission recomposes the screen. Tenant
    // settings come from a shared holder rather than from the view model.
    val uiState by viewModel.uiState.collectAsState()
    val messages by viewModel.messages.collectAsState()
    val mentionState by viewModel.mentionState.collectAsState()
    val tenantSettings by TenantSettingsHolder.settings.collectAsState()
    val uploadState by viewModel.uploadProgress.collectAsState()
    val voicePlaybackState by viewModel.voicePlaybackState.collectAsState()
    val recordingState by viewModel.recordingState.collectAsState()

    // The same list state is handed to both the normal content and the search results, so jump
    // scrolls and scroll-to-bottom act on whichever list is showing.
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }

    // ── Muted countdown ticker ─────────────────────────────────────
    var now by remember { mutableLongStateOf(System.currentTimeMillis()) }

    // Set once the user leaves, so the back handler does not fire twice
    var isExiting by remember(conversationId) { mutableStateOf(false) }
    // Both the system back handler and the top bar arrow call this, so either path sets isExiting
    // first. isExiting is remembered per conversationId, so switching conversations starts with
    // back enabled again.
    val handleBack: () -> Unit = {
        isExiting = true
        onBackClick()
    }

    // Null when there is no current group member or no mute end time; in that case the ticker
    // below runs no iteration.
    val mutedUntil = uiState.currentGroupMember?.mutedUntil

    // now is refreshed when mutedUntil changes and every second until the mute ends. The bottom
    // bar measures the mute time left from this value.
    LaunchedEffect(mutedUntil) {
        now = System.currentTimeMillis()
        // The loop ends once the clock passes mutedUntil. A mute ending 5 s from now gives about
        // five one-second ticks, and a mutedUntil already in the past gives none.
        while (mutedUntil != null && now < mutedUntil) {
            delay(1000)
            now = System.currentTimeMillis()
        }
    }

    // showSnackbar suspends until the snackbar is dismissed or times out, and only then is the
    // error cleared in the view model. A change of errorMessage in the meantime cancels this run
    // and starts a new one with the new text.
    LaunchedEffect(uiState.errorMessage) {
        uiState.errorMessage?.let {
            snackbarHostState.showSnackbar(it)
            viewModel.clearError()
        }
    }

    // Info messages follow the same show-then-clear pattern on the same snackbar host state, so an
    // info message and an error are shown one after the other rather than at once.
    LaunchedEffect(uiState.infoMessage) {
        uiState.infoMessage?.let {
            snackbarHostState.showSnackbar(it)
            viewModel.clearInfoMessage()
        }
    }

    // At most one of the two back handlers is enabled at a time. In multi-select mode, back only
    // leaves selection; otherwise it leaves the screen, until isExiting turns the second handler
    // off.
    BackHandler(enabled = uiState.multiSelectMode) { viewModel.exitMultiSelectMode() }
    BackHandler(enabled = !uiState.multiSelectMode && !isExiting) { handleBack() }

    // Visibility is held as a State object and passed down to the bottom bar, which can toggle it;
    // the file picker result below also closes it.
    val attachPanelVisible = remember { mutableStateOf(false) }

    val context = LocalContext.current
    // The panel is hidden on every picker result, including a cancelled pick that returns a null
    // uri. Only a chosen uri is sent as a file, together with the current context.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        attachPanelVisible.value = false
        if (uri != null) viewModel.sendFile(context, uri)
    }

    // Runs on first composition and again whenever conversationId changes, so the view model
    // always holds the conversation being shown.
    LaunchedEffect(conversationId) {
        viewModel.loadConversation(conversationId)
    }

    LaunchedEffect(isLoadingSomething) {
        // Keeps the view model's loading flag in step with the caller's isLoadingSomething on
        // every change.
        viewModel.setLoading(isLoadingSomething)
    }

    // ── Lifecycle hooks ────────────────────────────────────────────
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the lifecycle owner, so the observer is re-registered if the owner changes and
    // removed on dispose. ON_RESUME marks the conversation active and ON_PAUSE inactive; every
    // other event is ignored.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> viewModel.setConversationActive(true)
                Lifecycle.Event.ON_PAUSE -> viewModel.setConversationActive(false)
                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // Reruns on every change of message count while unreadCount is set, so jumpToMessage is called
    // again each time the list changes size, not just once.
    LaunchedEffect(unreadCount, messages.size) {
        if (unreadCount != null && messages.isNotEmpty()) viewModel.jumpToMessage(unreadCount)
    }

    // Consumes a jump target: scroll instantly to that list index, then clear it so the same index
    // can be requested again later.
    LaunchedEffect(uiState.jumpTargetIndex) {
        uiState.jumpTargetIndex?.let {
            listState.scrollToItem(it)
            viewModel.clearPendingScroll()
        }
    }

    // The holders let the auto-scroll started below read the latest uiState and messages without
    // restarting the effect when those values change.
    val uiStateHolder = rememberUpdatedState(uiState)
    val messagesHolder = rememberUpdatedState(messages)
    LaunchedEffect(uiState.scrollToBottomEvent) {
        // Each new scrollToBottomEvent value restarts the effect, and values of zero or below do
        // nothing. Auto-scroll is skipped whenever an unreadCount was supplied, leaving
        // positioning to the unread jump.
        if (uiState.scrollToBottomEvent > 0 && unreadCount == null) {
            AutoScrollEffect(uiState.jumpTargetMessageId, listState, uiStateHolder, messagesHolder)
        }
    }

    var lastMessageCount by remember { mutableIntStateOf(0) }
    // Scrolls to the last item only when the reported count grows past the last one seen: 20 to 21
    // scrolls, while 21 to 21 or a drop does not. The count is stored either way. The lambda is
    // remembered once, so it keeps the unreadCount, scope, listState and messages values from the
    // first composition.
    val onListChanged: (Int) -> Unit = remember {
        { count ->
            if (unreadCount == null && count > lastMessageCount) {
                scope.launch { scrollToLastItem(listState, messages) }
            }
            lastMessageCount = count
        }
    }

    // ── Search mode ────────────────────────────────────────────────
    if (uiState.isSearchMode) {
        // Search mode replaces the whole screen with its own scaffold and returns early. None of
        // the forward, notice, mention, action or announcement dialogs below are composed while
        // searching.
        Scaffold(
            topBar = {
                ChatSearchTopBar(
                    viewModel = viewModel,
                    uiState = uiState,
                )
            },
        ) { padding ->
            ChatSearchResults(
                padding = padding,
                viewModel = viewModel,
                scope = scope,
                listState = listState,
                uiState = uiState,
            )
        }
        return
    }

    // Zero content window insets mean the padding handed to ChatScreenContent covers only the top
    // and bottom bars, not the system bars. The ticker's now value goes to the bottom bar so it
    // can show the mute time left.
    Scaffold(
        topBar = {
            ChatTopBar(
                conversation = uiState.currentConversation,
                group = uiState.currentGroup,
                isPeerOnline = uiState.isPeerOnline,
                onBackClick = handleBack,
                onSettingsClick = onNavigateToSettings,
                onSearchClick = { viewModel.enterSearchMode() },
                isMultiSelectMode = uiState.multiSelectMode,
                selectedCount = uiState.selectedMessageIds.size,
                onCancelSelection = { viewModel.exitMultiSelectMode() },
                onForwardSelected = { viewModel.forwardSelected() },
                onDeleteSelected = { viewModel.deleteSelected() },
            )
        },
        bottomBar = {
            ChatBottomBar(
                uiState = uiState,
                mentionState = mentionState,
                viewModel = viewModel,
                onSendClick = onSendClick,
                tenantSettings = tenantSettings,
                now = now,
                attachPanelVisible = attachPanelVisible,
                recordingState = recordingState,
                uploadState = uploadState,
                context = context,
                launcher = launcher,
                onMoreClick = onMoreClick,
                onMenuClick = onMenuClick,
            )
        },
        snackbarHost = {
            SnackbarHost(snackbarHostState)
        },
        containerColor = accentColor,
        contentWindowInsets = WindowInsets(0.dp),
    ) { padding ->
        ChatScreenContent(
            padding = padding,
            onListChanged = onListChanged,
            viewModel = viewModel,
            onInputChange = onInputChange,
            listState = listState,
            onSearchClick = onSearchClick,
            uiState = uiState,
            messages = messages,
            voicePlaybackState = voicePlaybackState,
            recordingState = recordingState,
        )
    }

    // ── Forward dialog ─────────────────────────────────────────────
    if (uiState.forwardingMessage != null || uiState.forwardingMessages.isNotEmpty()) {
        // Shown for a single forwarding message or a non-empty multi-selection, with the current
        // conversation excluded as a target. A single pick goes through selectForward, and a
        // multi-target submit goes through forwardMessages with the targets' ids.
        ForwardDialog(
            conversations = uiState.allConversations,
            excludeId = conversationId,
            onSelectTarget = { viewModel.selectForward(it) },
            onDismiss = { viewModel.cancelForward() },
            allowMultiple = true,
            onSubmitMultiple = { targets -> viewModel.forwardMessages(targets.map { it.id }) },
        )
    }

    // ── Forward loading indicator ─────────────────────────────────
    if (uiState.isForwarding) {
        ForwardLoadingDialog()
    }

    if (uiState.showNoticeDialog) {
        NoticeDialog(onDismiss = viewModel::dismissNoticeDialog)
    }

    if (uiState.showFraudRiskNoticeDialog) {
        app.fraud.ui.ConfirmDialog(onConfirm = viewModel::dismissFraudRiskNotice)
    }

    // Candidates, selection and dismissal are passed positionally, so their order must follow
    // MentionPickerDialog's parameters.
    if (uiState.showMentionPicker) {
        MentionPickerDialog(
            uiState.mentionCandidates,
            viewModel::selectMention,
            viewModel::dismissMentionPicker,
        )
    }

    // Copying the value into a local val keeps it smart-cast to non-null inside the lambdas below,
    // even if uiState changes.
    val actionMessage = uiState.actionMessage
    if (actionMessage != null) {
        // Recall is passed only when the message's sender is the current user, and null otherwise.
        // Reacting sends the reaction and then closes the sheet; copy needs the context, so it is
        // wrapped in a lambda.
        MessageActionSheet(
            actionMessage,
            viewModel::replyToActionMessage,
            viewModel::forwardActionMessage,
            viewModel::deleteActionMessage,
            { viewModel.copyActionMessage(context) },
            viewModel::dismissMessageActions,
            onRecall = if (actionMessage.senderId == uiState.currentUserId) viewModel::recallActionMessage else null,
            onFavorite = viewModel::favoriteActionMessage,
            onMultiSelect = { viewModel.enterMultiSelectMode(actionMessage.id) },
            onReact = { emoji ->
                viewModel.reactToMessage(actionMessage.id, emoji)
                viewModel.dismissMessageActions()
            },
        )
    }

    // ── Announcement dialog ────────────────────────────────────────
    val announcement = uiState.announcementContent
    // The dialog needs both the flag and non-null content. The confirm button and an outside
    // dismissal both call dismissAnnouncement.
    if (uiState.showAnnouncementDialog && announcement != null) {
        AlertDialog(
            onDismissRequest = { viewModel.dismissAnnouncement() },
            confirmButton = {
                TextButton(onClick = { viewModel.dismissAnnouncement() }) {
                    Text("知道了", color = MaterialTheme.colorScheme.primary)
                }
            },
            title = {
                Text("群公告")
            },
            text = {
                Text(announcement, color = MaterialTheme.colorScheme.onSurface)
            },
            containerColor = Color.White,
        )
    }
}

/**
 * Scroll to last item helper.
 */
suspend fun scrollToLastItem(
    listState: LazyListState,
    messages: List<Message>,
) {
    // lastIndex is -1 for an empty list, so nothing scrolls; otherwise the list jumps to the final
    // item without animation.
    val last = messages.lastIndex
    if (last >= 0) listState.scrollToItem(last)
}

/**
 * Full-width notice on the error container colour that shows remainingText inserted exactly as
 * given.
 */
@Composable
fun GroupMuteNotice(remainingText: String) {
    Surface(
        color = MaterialTheme.colorScheme.errorContainer.copy(alpha = 0.72f),
        contentColor = MaterialTheme.colorScheme.onErrorContainer,
    ) {
        Text(
            text = "您已被禁言，需等待$remainingText 方可发言",
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 10.dp),
            style = MaterialTheme.typography.bodySmall,
            textAlign = TextAlign.Center,
            color = MaterialTheme.colorScheme.onErrorContainer,
        )
    }
}

/**
 * Wraps a LazyColumn whose items come from MessageListContent. Most callbacks are wrapped in
 * lambdas before being passed by position, and reaching the top of the list triggers loading older
 * messages.
 */
@Composable
fun MessageList(
    messages: List<Message>,
    listState: LazyListState,
    onRecall: (Long) -> Any?,
    onLoadMore: () -> Unit,
    currentUserId: Long,
    isSingle: Boolean = false,
    peerLastReadSeq: Long = 0L,
    peerLastReadAt: Long? = null,
    onAddReaction: (Long, String) -> Unit,
    onRemoveReaction: (Long, String) -> Unit,
    onReply: (Message) -> Any?,
    onJumpToMessage: (Long) -> Any?,
    onForward: (Message) -> Any?,
    onFavorite: (Long) -> Any?,
    onDelete: (Long) -> Any?,
    uploadProgress: Map<Long, Int> = emptyMap(),
    onLoadContactCard: (Long) -> Any? = {},
    canOpenProfile: (Long) -> Any? = { true },
    onAvatarClick: (Long) -> Unit = {},
    onMentionClick: (Long) -> Unit = {},
    highlightMessageId: Long? = null,
    memberRoles: Map<Long, GroupRole> = emptyMap(),
    mentionedUserIds: List<Long> = emptyList(),
    currentUserGroupRole: GroupRole? = null,
    contactCardUsers: Map<Long, User> = emptyMap(),
    resolvedSender: SenderInfo? = null,
    resolvedPeerUser: SenderInfo? = null,
    multiSelectMode: Boolean = false,
    selectedMessageIds: Set<Long> = emptySet(),
    onToggleSelect: (Long) -> Any? = {},
    onEnterMultiSelect: (Long) -> Any? = {},
    onOpenFile: (Message) -> Unit = {},
    onCancelUpload: (Long) -> Unit = {},
    onRetryUpload: (Long) -> Unit = {},
) {
    // derivedStateOf changes only when the list reaches or leaves index 0, not on every scroll
    // offset. The effect then calls onLoadMore each time the top is reached with messages present,
    // but never for an empty list.
    val isAtTop = remember { derivedStateOf { listState.firstVisibleItemIndex == 0 } }
    LaunchedEffect(isAtTop.value) {
        if (isAtTop.value && messages.isNotEmpty()) onLoadMore()
    }

    val clipboard = LocalClipboardManager.current
    // Arguments reach MessageListContent by position, so their order must match its parameters.
    // canOpenProfile's Any? result counts as allowed only when it equals true, and
    // mentionedUserIds is turned into a set before being passed.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(accentColor),
        state = listState,
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        content = MessageListContent(
            messages, currentUserId, { onLoadContactCard(it) }, contactCardUsers, resolvedSender, resolvedPeerUser,
            highlightMessageId, memberRoles, { canOpenProfile(it) == true }, mentionedUserIds.toSet(), uploadProgress,
            selectedMessageIds, { onJumpToMessage(it) }, { onReply(it) },
            // 已表态过的表情再点一次即取消
            { message, emoji -> if (message.reactions.any { it.emoji == emoji && it.hasReacted }) onRemoveReaction(message.id, emoji) else onAddReaction(message.id, emoji) },
            { onToggleSelect(it) }, { onRecall(it) }, { onFavorite(it) }, { onDelete(it) }, { onEnterMultiSelect(it) }, { onForward(it) },
            onOpenFile, isSingle, peerLastReadSeq, peerLastReadAt, onMentionClick, currentUserGroupRole, onAvatarClick,
            { text -> clipboard.setText(AnnotatedString(text)) }, multiSelectMode, onCancelUpload, onRetryUpload,
        ),
    )
}

/**
 * Top bar with two modes: a selection bar with cancel, forward and delete, and the normal bar with
 * back, title, online status and the search and menu actions. A group title gets its member count
 * appended first.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChatTopBar(
    conversation: Conversation?,
    group: Group?,
    isPeerOnline: Boolean = false,
    onBackClick: () -> Unit,
    onSettingsClick: () -> Unit,
    onSearchClick: () -> Unit,
    isMultiSelectMode: Boolean = false,
    selectedCount: Int = 0,
    onCancelSelection: () -> Unit = {},
    onForwardSelected: () -> Unit = {},
    onDeleteSelected: () -> Unit = {},
) {
    // Group titles show the member count
    val displayConversation =
        if (conversation != null && conversation.type == ConversationType.GROUP && group != null) {
            // For example, title "Team" with memberCount 12 becomes "Team (12)". copy builds a new
            // instance, so the conversation passed in keeps its title.
            conversation.copy(title = "${conversation.title} (${group.memberCount})")
        } else {
            conversation
        }

    if (isMultiSelectMode) {
        TopAppBar(
            title = { Text("已选择 $selectedCount 项") },
            navigationIcon = {
                IconButton(onClick = onCancelSelection) {
                    Icon(Icons.Default.Close, contentDescription = null)
                }
            },
            actions = {
                IconButton(onClick = onForwardSelected, enabled = selectedCount > 0) {
                    Icon(Icons.Default.Share, contentDescription = "转发")
                }
                IconButton(onClick = onDeleteSelected, enabled = selectedCount > 0) {
                    Icon(Icons.Default.Delete, contentDescription = "删除")
                }
            },
        )
    } else {
        // showMenu is remembered only inside the normal branch, so entering multi-select forgets
        // it and the menu starts closed when the normal bar returns.
        var showMenu by remember { mutableStateOf(false) }
        val isSingle = displayConversation?.type == ConversationType.SINGLE
        val isSelf = displayConversation?.type == ConversationType.SELF
        // A null conversation counts as neither single, self nor official. While it is null the
        // title is empty, no status line appears, and search and the menu are shown.
        val isOfficial = displayConversation != null && displayConversation.isOfficial

        TopAppBar(
            navigationIcon = {
                IconButton(onClick = onBackClick) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回")
                }
            },
            title = {
                Column {
                    Text(
                        text = displayConversation?.title.orEmpty(),
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1,
                    )
                    // The online or offline line appears only for one-to-one conversations that
                    // are not official.
                    if (isSingle && !isOfficial) {
                        Text(
                            text = if (isPeerOnline) "在线" else "离线",
                            style = MaterialTheme.typography.labelSmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.6f),
                        )
                    }
                }
            },
            actions = {
                if (!isSelf && !isOfficial) {
                    // Search and the settings menu are hidden for self and official conversations.
                    IconButton(onClick = onSearchClick) {
                        Icon(
                            Icons.Default.Search,
                            contentDescription = "搜索",
                            tint = MaterialTheme.colorScheme.onSurface,
                        )
                    }
                    Box {
                        IconButton(onClick = { showMenu = true }) {
                            Icon(
                                Icons.Default.MoreVert,
                                contentDescription = "更多",
                                tint = MaterialTheme.colorScheme.onSurface,
                            )
                        }
                        // The menu has a single settings item; choosing it closes the menu before
                        // calling onSettingsClick.
                        DropdownMenu(
                            expanded = showMenu,
                            onDismissRequest = { showMenu = false },
                        ) {
                            DropdownMenuItem(
                                text = { Text("设置") },
                                onClick = {
                                    showMenu = false
                                    onSettingsClick()
                                },
                            )
                        }
                    }
                }
            },
        )
    }
}
