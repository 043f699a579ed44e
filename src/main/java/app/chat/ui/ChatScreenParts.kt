package app.chat.ui

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddCircle
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalContext
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.navigation.ChatActionLambda
import chat.components.AttachmentPanel
import chat.components.ChatSearchBar
import chat.components.ContactCardBubble
import chat.components.ContactSelectDialog
import chat.components.SearchResultContent
import chat.components.SearchResultList
import chat.components.ImagePreviewDialog
import chat.components.MessageReplyInput
import chat.components.QuotedMessage
import chat.components.ReactionBar
import chat.components.ReactionPickerContent
import chat.components.VideoPlayerDialog
import coil.compose.AsyncImage
import com.garvira.zone.app.data.remote.TenantSettingsHolder
import com.garvira.zone.app.domain.model.ConversationType
import com.garvira.zone.app.domain.model.GroupMember
import com.garvira.zone.app.domain.model.Message
import com.garvira.zone.app.domain.model.MessageStatus
import com.garvira.zone.app.domain.model.MessageType
import com.garvira.zone.app.presentation.chat.ChatViewModel
import kotlinx.coroutines.launch

/** 搜索模式的顶栏：关键词与类型筛选 */
@Composable
fun ChatSearchTopBar(viewModel: ChatViewModel, uiState: ChatUiState) {
    ChatSearchBar(
        keyword = uiState.searchKeyword,
        msgType = uiState.searchMsgType,
        onKeywordChange = viewModel::onSearchKeywordChange,
        onMsgTypeChange = viewModel::onSearchMsgTypeChange,
        onSearch = viewModel::searchMessages,
        onClose = viewModel::closeSearch,
    )
}

/** 搜索结果：点击一条结果退出搜索并跳到该消息 */
@Composable
fun ChatSearchResults(
    padding: PaddingValues,
    viewModel: ChatViewModel,
    scope: kotlinx.coroutines.CoroutineScope,
    listState: LazyListState,
    uiState: ChatUiState,
) {
    SearchResultList(
        searchResults = uiState.searchResults,
        searchKeyword = uiState.searchKeyword,
        isSearching = uiState.isSearching,
        onMessageClick = { message ->
            viewModel.closeSearch()
            viewModel.jumpToMessage(message.id)
            scope.launch { listState.scrollToItem(0) }
        },
        modifier = Modifier.padding(padding),
    )
}

/**
 * 底部输入区：引用条、禁言提示、输入行与附件面板。输入「@」时在群聊中打开成员选择页
 * （onMenuClick(groupId, 已选 id, 是否@全体)）。
 */
@Composable
fun ChatBottomBar(
    uiState: ChatUiState,
    mentionState: List<MentionSelection>,
    viewModel: ChatViewModel,
    onSendClick: (Long, String, Boolean) -> Unit,
    tenantSettings: TenantSettingsHolder.Settings,
    now: Long,
    attachPanelVisible: MutableState<Boolean>,
    recordingState: Boolean,
    uploadState: Map<Long, Int>,
    context: Context,
    launcher: ManagedActivityResultLauncher<String, Uri?>,
    onMoreClick: () -> Unit,
    onMenuClick: (Long, String, Boolean) -> Unit,
) {
    val conversation = uiState.currentConversation
    // 官方会话不显示输入区
    if (conversation != null && conversation.isOfficial) return
    val input by viewModel.inputState.collectAsState()

    val tenantAllowed = when (conversation?.type) {
        ConversationType.SINGLE -> tenantSettings.allowPrivateMessage
        ConversationType.GROUP -> tenantSettings.allowGroupMessage
        else -> true
    }
    val member = uiState.currentGroupMember
    val restriction = when {
        uiState.currentGroup?.settings?.muteAll == true &&
            !viewModel.isGroupManager(uiState.currentGroup, member) -> "全体禁言中，暂不能发送消息"
        member?.isMuted == true && (member.mutedUntil == null || member.mutedUntil > now) -> "你已被禁言，暂不能发送消息"
        else -> null
    }
    val enabled = tenantAllowed && restriction == null

    Column(
        modifier = Modifier.fillMaxWidth().navigationBarsPadding().imePadding(),
        verticalArrangement = Arrangement.Top,
    ) {
        uiState.replyingTo?.let { MessageReplyInput(replyTo = it, onDismiss = { viewModel.cancelReply() }) }
        restriction?.let { GroupMuteNotice(remainingText = it) }
        val progress = uploadState.values.maxOrNull()
        if (progress != null) {
            LinearProgressIndicator(progress = { progress / 100f }, modifier = Modifier.fillMaxWidth())
        }
        // 输入行（文字 / 按住说话 / 表情 / 更多）：录音结束后发送语音消息
        MessageInputBar(
            inputValue = input,
            onInputChange = { text ->
                val typedAt = text.length > input.length && text.endsWith("@")
                viewModel.updateInputText(text)
                val groupId = conversation?.groupId
                if (typedAt && conversation?.type == ConversationType.GROUP && groupId != null) {
                    onMenuClick(groupId, uiState.mentionedUserIds.joinToString(","), uiState.mentionAll)
                }
            },
            onSendClick = { if (!uiState.isSending) viewModel.sendMessage() },
            onAttachmentClick = { attachPanelVisible.value = !attachPanelVisible.value },
            isSending = uiState.isSending,
            onEmojiSelected = { viewModel.updateInputText(input + it) },
            canRecord = enabled,
            onRecordResult = { path, seconds -> viewModel.sendAudioMessage(path, seconds) },
        )
        AnimatedVisibility(visible = attachPanelVisible.value && enabled) {
            AttachmentPanel(
                onImageClick = MediaPickerLambda(context, viewModel, attachPanelVisible, 0),
                onVideoClick = MediaPickerLambda(context, viewModel, attachPanelVisible, 1),
                onFileClick = { launcher.launch("*/*") },
                onCameraClick = MediaPickerLambda(context, viewModel, attachPanelVisible, 2),
                // 收藏：选一条收藏发到本会话
                onFavoriteClick = { attachPanelVisible.value = false; onMoreClick() },
                onContactCardClick = {
                    attachPanelVisible.value = false
                    viewModel.showContactSelect()
                },
                // 单聊可发起语音 / 视频通话：onSendClick(对方 id, 名称, 是否视频)
                allowCalls = conversation?.type == ConversationType.SINGLE && conversation.peerUserId != null,
                onVoiceCallClick = { attachPanelVisible.value = false; onSendClick(conversation?.peerUserId ?: 0L, conversation?.title.orEmpty(), false) },
                onVideoCallClick = { attachPanelVisible.value = false; onSendClick(conversation?.peerUserId ?: 0L, conversation?.title.orEmpty(), true) },
            )
        }
    }
}

/** 消息列表区域，另含入群申请横幅、文件查看与图片 / 视频预览 */
@Composable
fun ChatScreenContent(
    padding: PaddingValues,
    onListChanged: (Int) -> Unit,
    viewModel: ChatViewModel,
    onInputChange: (Long) -> Unit,
    listState: LazyListState,
    onSearchClick: (Long) -> Unit,
    uiState: ChatUiState,
    messages: List<Message>,
    voicePlaybackState: Long?,
    recordingState: Boolean,
) {
    var previewImage by remember { mutableStateOf<String?>(null) }
    var playingVideo by remember { mutableStateOf<String?>(null) }
    androidx.compose.runtime.LaunchedEffect(messages.size) { onListChanged(messages.size) }

    Box(Modifier.fillMaxSize().padding(padding)) {
        if (uiState.isLoading && messages.isEmpty()) {
            CircularProgressIndicator(Modifier.align(Alignment.Center))
        }
        val conversation = uiState.currentConversation
        MessageList(
            messages = messages,
            listState = listState,
            onRetry = { viewModel.deleteMessage(it.id) },
            onLoadMore = viewModel::loadMore,
            currentUserId = uiState.currentUserId,
            isGroup = conversation?.type == ConversationType.GROUP,
            peerUserId = conversation?.peerUserId ?: 0L,
            onMediaClick = { message, _ ->
                when (message.messageType) {
                    MessageType.IMAGE -> previewImage = message.fileUrl
                    MessageType.VIDEO -> playingVideo = message.fileUrl
                    MessageType.AUDIO -> if (voicePlaybackState == message.id) viewModel.stopVoice() else viewModel.playVoice(message)
                    MessageType.FILE -> viewModel.openFileViewer(message)
                    else -> Unit
                }
            },
            onMediaPick = { _, _ -> },
            onEdit = {},
            onSave = {},
            onLongPress = viewModel::showMessageActions,
            onClick = { message ->
                if (uiState.multiSelectMode) viewModel.toggleMessageSelect(message.id)
            },
            onReact = { },
            selectedMessageIds = if (uiState.multiSelectMode) uiState.selectedMessageIds else emptySet(),
            onAvatarClick = { userId -> if (viewModel.canOpenGroupMemberProfile(userId)) onInputChange(userId) },
            onMentionClick = onInputChange,
            onVoicePlay = viewModel::playVoice,
            onVoiceStop = { viewModel.stopVoice() },
            highlightMessageId = uiState.jumpTargetMessageId,
            playingVoiceId = voicePlaybackState,
            onReactionClick = { message, emoji -> viewModel.reactToMessage(message.id, emoji) },
        )
        val bannerGroupId = conversation?.groupId ?: uiState.currentGroup?.id
        if (!uiState.multiSelectMode && uiState.pendingJoinRequestCount > 0 && bannerGroupId != null) {
            GroupJoinRequestBanner(
                pendingCount = uiState.pendingJoinRequestCount,
                onClick = { onSearchClick(bannerGroupId) },
                modifier = Modifier.align(Alignment.TopCenter),
            )
        }
    }

    previewImage?.let { url -> ImagePreviewDialog(mediumUrl = url, originalUrl = url, onDismiss = { previewImage = null }) }
    playingVideo?.let { url -> VideoPlayerDialog(videoUrl = url, onDismiss = { playingVideo = null }) }
    val context = LocalContext.current
    uiState.fileViewerState?.let { state ->
        SearchResultContent(
            state,
            onSaveAsAction = ChatActionReference2(viewModel, 15),
            onSaveAction = ChatActionReference2(viewModel, 16),
            onDismissRequest = ChatActionReference2(viewModel, 14),
            onShareAction = { viewModel.shareFile(context) },
            onSaveToActivity = ChatActionLambda(7, viewModel, context),
        )
    }
    // 发送名片：从好友中选一位
    if (uiState.showContactSelect) {
        ContactSelectDialog(uiState.friendList, onSelect = { viewModel.sendContactCard(it.username) }, onDismiss = ChatActionReference2(viewModel, 13))
    }
}

/** 一条消息：头像侧的昵称、引用、气泡、表态与状态 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun MessageItem(
    message: Message,
    isMine: Boolean,
    showSender: Boolean,
    selectionMode: Boolean,
    selected: Boolean,
    highlighted: Boolean,
    isPlaying: Boolean,
    onClick: () -> Unit,
    onLongPress: () -> Unit,
    onMediaClick: () -> Unit,
    onAvatarClick: () -> Unit,
    onReactionClick: (String) -> Unit,
) {
    if (message.messageType == MessageType.SYSTEM) {
        Text(
            text = message.content,
            modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
            textAlign = androidx.compose.ui.text.style.TextAlign.Center,
        )
        return
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(if (highlighted) MaterialTheme.colorScheme.primary.copy(alpha = 0.12f) else Color.Transparent)
            .combinedClickable(onClick = onClick, onLongClick = onLongPress),
        horizontalArrangement = if (isMine) Arrangement.End else Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        if (selectionMode) Checkbox(checked = selected, onCheckedChange = { onClick() })
        Column(horizontalAlignment = if (isMine) Alignment.End else Alignment.Start) {
            if (showSender && !isMine) {
                Text(
                    text = message.senderInfo?.nickname ?: message.senderInfo?.username ?: message.senderId.toString(),
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    modifier = Modifier.clickable(onClick = onAvatarClick),
                )
            }
            message.replyTo?.let { QuotedMessage(replyTo = it) }
            Surface(
                shape = RoundedCornerShape(12.dp),
                color = if (isMine) MaterialTheme.colorScheme.primaryContainer else Color.White,
                modifier = Modifier.widthIn(max = 280.dp),
            ) {
                Box(Modifier.combinedClickable(onClick = { if (selectionMode) onClick() else onMediaClick() }, onLongClick = onLongPress)) {
                    MessageBubbleBody(message, isPlaying, isMine, onLongPress)
                }
            }
            if (message.reactions.isNotEmpty()) {
                ReactionBar(reactions = message.reactions, onReactionClick = { emoji, _ -> onReactionClick(emoji) })
            }
            when (message.status) {
                MessageStatus.FAILED -> Text("发送失败", color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.labelSmall)
                MessageStatus.PENDING, MessageStatus.SENDING -> Text("发送中", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
                else -> Unit
            }
        }
    }
}

@Composable
private fun MessageBubbleBody(message: Message, isPlaying: Boolean, isMine: Boolean, onLongPress: () -> Unit) {
    val padding = Modifier.padding(horizontal = 12.dp, vertical = 8.dp)
    if (message.isRevoked) {
        Text("消息已撤回", modifier = padding, color = MaterialTheme.colorScheme.onSurfaceVariant)
        return
    }
    when (message.messageType) {
        MessageType.IMAGE -> AsyncImage(
            model = message.fileUrl,
            contentDescription = "图片消息",
            modifier = Modifier.size(width = 160.dp, height = 160.dp),
        )
        MessageType.VIDEO -> Row(padding, verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Default.PlayArrow, contentDescription = "视频消息")
            Text("[视频] ${message.duration ?: 0}\"")
        }
        MessageType.AUDIO -> {
            VoiceMessageBubbleContent(onLongPress, message, LocalContext.current, isMine, message.duration ?: 0, rememberUpdatedState(isPlaying))
        }
        MessageType.CONTACT_CARD -> ContactCardBubble(message, isMine, contactNickname = runCatching { org.json.JSONObject(message.content).optString("contact_name") }.getOrNull(), onLongPress = onLongPress)
        MessageType.FILE -> Row(padding, verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Default.Description, contentDescription = "文件消息")
            Text(message.fileName ?: message.content, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        else -> Text(messagePreview(message), modifier = padding)
    }
}

/** 消息的文字摘要（列表、搜索结果） */
internal fun messagePreview(message: Message): String = when {
    message.isRevoked -> "消息已撤回"
    message.messageType == MessageType.TEXT || message.messageType == MessageType.SYSTEM -> message.content
    else -> com.garvira.zone.app.data.repository.buildMessagePreview(message)
}

/** 长按菜单：表态（全部表情）、回复、转发、复制、收藏、撤回、多选、删除 */
@Composable
fun MessageActionSheet(
    message: Message,
    onReply: () -> Unit,
    onForward: () -> Unit,
    onDelete: () -> Unit,
    onCopy: () -> Unit,
    onDismiss: () -> Unit,
    onRecall: (() -> Unit)? = null,
    onFavorite: () -> Unit = {},
    onMultiSelect: () -> Unit = {},
    onReact: (String) -> Unit = {},
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text("取消") } },
        text = {
            Column {
                ReactionPickerContent(onDismiss = onDismiss, onSelect = onReact)
                ActionRow("回复", onReply)
                ActionRow("转发", onForward)
                if (message.messageType == MessageType.TEXT) ActionRow("复制", onCopy)
                ActionRow("收藏", onFavorite)
                if (onRecall != null) ActionRow("撤回", onRecall)
                ActionRow("多选", onMultiSelect)
                ActionRow("删除", onDelete)
            }
        },
    )
}

@Composable
private fun ActionRow(label: String, onClick: () -> Unit) {
    Text(
        text = label,
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 12.dp),
        style = MaterialTheme.typography.bodyLarge,
    )
}

/** 群成员中选择 @ 的对象 */
@Composable
fun MentionPickerDialog(
    candidates: List<GroupMember>,
    onSelect: (GroupMember) -> Unit,
    onDismiss: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text("取消") } },
        title = { Text("选择提醒的人") },
        text = {
            LazyColumn {
                items(candidates, key = { it.userId }) { member ->
                    Text(
                        text = member.nickname ?: member.userInfo?.nickname ?: member.userInfo?.username ?: member.userId.toString(),
                        modifier = Modifier.fillMaxWidth().clickable { onSelect(member) }.padding(vertical = 10.dp),
                    )
                }
            }
        },
    )
}

/** 风险提示 */
@Composable
fun NoticeDialog(onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text("知道了") } },
        title = { Text("提示") },
        text = { Text("请注意保护个人信息与财产安全，谨防诈骗。") },
    )
}

private val InputBarBackground = Color(0xFFF2F2F2)
