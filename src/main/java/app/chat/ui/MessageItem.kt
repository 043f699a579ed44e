/*
 * Draws one chat row, with the layout chosen from the message type and senderOverride. Plain
 * system messages return early as centred text. Every other message gets an avatar, an optional
 * sender name and badge, a bubble picked by a when chain, reactions and a status line. The
 * open/closed state of the menu lives here, keyed on the message id. The action sheet it opens
 * closes itself before calling the row's callbacks. Multi-select mode sends taps to selection
 * instead and blocks the long-press menu. The rest of the file covers the status line, image and
 * video bubbles, the upload overlay, the bubble tail and the menu item type.
 */
package app.chat.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import chat.components.AudioPlayerHolder
import chat.components.ContactCardBubble
import chat.components.ImagePreviewDialog
import chat.components.ReactionBar
import chat.components.UserAvatar
import chat.components.VideoPlayerDialog
import com.garvira.zone.app.domain.model.GroupRole
import com.garvira.zone.app.domain.model.Message
import com.garvira.zone.app.domain.model.MessageStatus
import com.garvira.zone.app.domain.model.MessageType
import com.garvira.zone.app.domain.model.ReactionSummary
import com.garvira.zone.app.domain.model.SenderInfo
import com.garvira.zone.app.util.OSSImageUtils
import com.garvira.zone.app.util.SystemMessageFormatter

/**
 * 一条消息：系统提示居中；其余消息按收发两侧排列头像、昵称与角色、气泡（文字、图片、视频、语音、
 * 文件、名片、通话）、表态、发送状态与单聊已读；长按弹出消息菜单，多选时点击切换选中。
 * [senderOverride] 只在通话结束的系统消息上有值：此时它按通话发起方显示为通话气泡。
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun MessageItem(
    message: Message,
    isMine: Boolean,
    reactions: List<ReactionSummary>,
    onQuoteClick: (Long) -> Unit,
    onReply: (Message) -> Unit,
    onReactionClick: (Message, String) -> Unit,
    onToggleSelect: (Long) -> Unit,
    onRecall: (Long) -> Unit,
    onFavorite: (Long) -> Unit,
    onDelete: (Long) -> Unit,
    onEnterMultiSelect: (Long) -> Unit,
    onForward: (Message) -> Unit,
    onOpenFile: (Message) -> Unit,
    isSingleChat: Boolean,
    peerLastReadSeq: Long,
    peerLastReadAt: Long?,
    currentUserId: Long,
    onContactCardClick: () -> Unit,
    myRole: GroupRole?,
    senderRole: GroupRole?,
    isSenderMentioned: Boolean,
    contactNickname: String?,
    contactAvatar: String?,
    senderOverride: SenderInfo?,
    onAvatarClick: (Long) -> Unit,
    uploadProgress: Int?,
    canOpenSenderProfile: Boolean,
    canOpenContactProfile: Boolean,
    onCopy: (String) -> Unit,
    isMultiSelectMode: Boolean,
    isSelected: Boolean,
    onCancelUpload: (Long) -> Unit,
    onRetryUpload: (Long) -> Unit,
) {
    // Any message with an override counts as a call record, even if its type is SYSTEM. This is
    // why the early return below also checks senderOverride.
    val isCallRecord = message.messageType == MessageType.RTC_CALL || senderOverride != null
    // A plain system message returns here, so it has no avatar, menu, reactions or status line.
    // The viewer's role name is passed in lower case for the formatter to use.
    if (message.messageType == MessageType.SYSTEM && senderOverride == null) {
        Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            SystemMessageTextContent(SystemMessageFormatter.format(message.content, currentUserId, myRole?.name?.lowercase()))()
        }
        return
    }
    // With an override, which side the row is drawn on comes from the call starter's id, not from
    // isMine. Example: if the override's userId equals currentUserId, the row is drawn on the
    // right even when isMine is false.
    val mine = senderOverride?.let { it.userId == currentUserId } ?: isMine
    val sender = senderOverride ?: message.senderInfo
    val senderId = sender?.userId ?: message.senderId
    // Blank names are skipped as if they were missing. Example: nickname "  " and username "" for
    // sender 42 give the label "42".
    val senderName = sender?.nickname?.takeIf { it.isNotBlank() } ?: sender?.username?.takeIf { it.isNotBlank() } ?: senderId.toString()
    val bubbleColor = if (mine) OwnBubbleColor else Color.White
    // The state is keyed on message.id, so if this slot later shows a different message, the menu
    // starts closed again.
    var menuOpen by remember(message.id) { mutableStateOf(false) }
    // While selecting, a long press does nothing, so the menu cannot open on top of multi-select.
    val openMenu: () -> Unit = { if (!isMultiSelectMode) menuOpen = true }
    // 多选时整行点击切换选中，气泡自身的点击不再生效
    val onBubbleClick: () -> Unit = { if (isMultiSelectMode) onToggleSelect(message.id) }

    // In multi-select mode the whole row, the checkbox and the bubble clicks all lead to
    // onToggleSelect with this message's id.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(if (isMultiSelectMode) Modifier.clickable { onToggleSelect(message.id) } else Modifier),
        horizontalArrangement = if (mine) Arrangement.End else Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        if (isMultiSelectMode) Checkbox(checked = isSelected, onCheckedChange = { onToggleSelect(message.id) })
        if (!mine) {
            // Another user's avatar is clickable only when canOpenSenderProfile is true. Your own
            // avatar, drawn at the row's end, is never clickable.
            MessageAvatar(sender, senderName, if (canOpenSenderProfile) ({ onAvatarClick(senderId) }) else null)
            Spacer(Modifier.width(8.dp))
        }
        // With fill = false the column takes only the width of its content, while the weight still
        // keeps it from pushing the avatar off the row.
        Column(
            modifier = Modifier.weight(1f, fill = false),
            horizontalAlignment = if (mine) Alignment.End else Alignment.Start,
        ) {
            // The name row appears only in group chats and only for other people's messages. A
            // mention of this sender switches the name to the primary colour.
            if (!isSingleChat && !mine) {
                Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(bottom = 2.dp)) {
                    Text(
                        text = senderName,
                        style = MaterialTheme.typography.labelSmall,
                        color = if (isSenderMentioned) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                    // Only OWNER and ADMIN get a badge. Any other role, or a null role, shows just
                    // the name.
                    val badge = when (senderRole) {
                        GroupRole.OWNER -> GroupOwnerLabel.ownerLabelInstance
                        GroupRole.ADMIN -> AdminBadgeLambda
                        else -> null
                    }
                    if (badge != null) {
                        Spacer(Modifier.width(4.dp))
                        // The badge background is picked again from senderRole: orange for the
                        // owner, green for an admin.
                        Box(Modifier.background(if (senderRole == GroupRole.OWNER) Color(0xFFFF9500) else Color(0xFF34C759), RoundedCornerShape(4.dp))) { badge() }
                    }
                }
            }
            Row(verticalAlignment = Alignment.Top) {
                // Only TEXT, AUDIO and call records get a tail. The other types have their own
                // shape.
                val tailed = message.messageType in TailedTypes || isCallRecord
                // Placing the tail before the bubble for others and after it (below) for yourself
                // points it at the sender's side.
                if (!mine && tailed) ComposableCallLambda(isSent = false, tailColor = bubbleColor)
                // Caps every bubble type at 260 dp wide, so long content wraps instead of
                // stretching the row.
                Box(Modifier.widthIn(max = 260.dp)) {
                    when {
                        // This branch is checked first, so an RTC_CALL message or a message with
                        // an override is drawn as a call even before the TEXT branch.
                        isCallRecord -> {
                            // Override messages are system content, so they are formatted for the
                            // current user. RTC_CALL content is shown as stored.
                            val text = if (senderOverride != null) SystemMessageFormatter.format(message.content, currentUserId) else message.content
                            Surface(
                                shape = RoundedCornerShape(8.dp),
                                color = bubbleColor,
                                modifier = Modifier.combinedClickable(onClick = onBubbleClick, onLongClick = openMenu),
                            ) {
                                // The video icon is chosen by looking for the word "视频" in the
                                // text. Any other text counts as a voice call.
                                CallMessageBubbleContent(text, MaterialTheme.colorScheme.onSurface, isVideo = text.contains("视频"))
                            }
                        }
                        message.messageType == MessageType.TEXT -> Surface(
                            shape = RoundedCornerShape(8.dp),
                            color = bubbleColor,
                            modifier = Modifier.combinedClickable(onClick = onBubbleClick, onLongClick = openMenu),
                        ) {
                            // Tapping a quoted message passes that quote's messageId on, so the
                            // screen can jump to it.
                            TextMessageBubbleContent(message) { onQuoteClick(it.messageId) }
                        }
                        // Kind 0 is the image case. Kind 1, below, is used for video. Passing
                        // !isMultiSelectMode disables opening media while selecting.
                        message.messageType == MessageType.IMAGE ->
                            MessageActionsComposableLambda(0, message, !isMultiSelectMode, uploadProgress, { onCancelUpload(message.id) }, openMenu)()
                        message.messageType == MessageType.VIDEO ->
                            MessageActionsComposableLambda(1, message, !isMultiSelectMode, uploadProgress, { onCancelUpload(message.id) }, openMenu)()
                        // This Surface has no click modifier of its own. The long press reaches
                        // the bubble through openMenu, which is passed to the content.
                        message.messageType == MessageType.AUDIO -> Surface(shape = RoundedCornerShape(8.dp), color = bubbleColor) {
                            // playing is true while the player holder's current id equals this
                            // message's id. A null duration is passed on as 0.
                            val playing = rememberUpdatedState(AudioPlayerHolder.currentId.value == message.id)
                            VoiceMessageBubbleContent(openMenu, message, LocalContext.current, mine, message.duration ?: 0, playing)
                        }
                        // A click on the file bubble toggles selection in multi-select mode and
                        // otherwise opens the file. Both use the message handed back by the
                        // bubble.
                        message.messageType == MessageType.FILE ->
                            FileMessageBubbleLambda(RoundedCornerShape(8.dp), bubbleColor, openMenu, { if (isMultiSelectMode) onToggleSelect(it.id) else onOpenFile(it) }, message, uploadProgress, { onCancelUpload(message.id) })()
                        // Opening the card is turned off (null) when the profile may not be opened
                        // or while selecting. A long press still opens the menu.
                        message.messageType == MessageType.CONTACT_CARD -> ContactCardBubble(
                            message = message,
                            isSelf = mine,
                            contactAvatarPath = contactAvatar,
                            contactNickname = contactNickname,
                            onNavigate = if (canOpenContactProfile && !isMultiSelectMode) onContactCardClick else null,
                            onLongPress = openMenu,
                        )
                        else -> Surface(
                            shape = RoundedCornerShape(8.dp),
                            color = bubbleColor,
                            modifier = Modifier.combinedClickable(onClick = onBubbleClick, onLongClick = openMenu),
                        ) {
                            // This is the fallback for any type that none of the branches above
                            // handle.
                            UnsupportedMessageContent(isSelf = false)
                        }
                    }
                }
                if (mine && tailed) ComposableCallLambda(isSent = true, tailColor = bubbleColor)
            }
            // ReactionBar's second callback argument is dropped. Only the emoji is passed on,
            // together with this message.
            ReactionBar(reactions = reactions, onReactionClick = { emoji, _ -> onReactionClick(message, emoji) })
            // Drawn under every message that is not a plain system message, for both sides.
            MessageStatusLine(message, mine, isSingleChat, peerLastReadSeq, peerLastReadAt, onRetryUpload)
        }
        if (mine) {
            Spacer(Modifier.width(8.dp))
            MessageAvatar(sender, senderName, null)
        }
    }

    // The menu is composed after the row. Each action first sets menuOpen to false, then calls the
    // row's callback.
    if (menuOpen) {
        val close = { menuOpen = false }
        // 撤回：自己的消息；群主可撤回任何人的，管理员可撤回普通成员的
        val canRecall = mine || myRole == GroupRole.OWNER || (myRole == GroupRole.ADMIN && (senderRole ?: GroupRole.MEMBER) == GroupRole.MEMBER)
        // Recall is offered only if the role rule allows it and the status is in SentStatuses. A
        // null senderRole counts as MEMBER. Example: an admin long-pressing a member's SENT
        // message sees recall, but not on a PENDING one or on another admin's message.
        MessageActionSheet(
            message = message,
            onReply = { close(); onReply(message) },
            onForward = { close(); onForward(message) },
            onDelete = { close(); onDelete(message.id) },
            onCopy = { close(); onCopy(message.content) },
            onDismiss = close,
            onRecall = if (canRecall && message.status in SentStatuses) ({ close(); onRecall(message.id) }) else null,
            onFavorite = { close(); onFavorite(message.id) },
            onMultiSelect = { close(); onEnterMultiSelect(message.id) },
            onReact = { emoji -> close(); onReactionClick(message, emoji) },
        )
    }
}

/**
 * The bubble colour for your own messages. Everyone else's messages use white.
 */
private val OwnBubbleColor = Color(0xFF95EC69)

/** 带气泡尾巴的类型（图片、视频、文件、名片自带外形） */
private val TailedTypes = setOf(MessageType.TEXT, MessageType.AUDIO)

/**
 * The avatar is 36 dp. The display name is the fallback text shown when there is no avatar path.
 */
@Composable
private fun MessageAvatar(sender: SenderInfo?, name: String, onClick: (() -> Unit)?) {
    UserAvatar(
        avatarPath = sender?.avatar,
        fallbackText = name,
        size = 36.dp,
        textSizeSp = 15f,
        modifier = if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier,
    )
}

/** 发送中 / 发送失败（媒体可重新上传）/ 单聊中自己消息的已读状态 */
@Composable
private fun MessageStatusLine(
    message: Message,
    mine: Boolean,
    isSingleChat: Boolean,
    peerLastReadSeq: Long,
    peerLastReadAt: Long?,
    onRetryUpload: (Long) -> Unit,
) {
    // The status text uses one label style, with the colour changed per state.
    val style = MaterialTheme.typography.labelSmall
    // FAILED and in-progress states are shown on both sides. Read receipts appear only for your
    // own messages in single chats. Group messages and other people's messages in other states
    // show nothing.
    when (message.status) {
        MessageStatus.FAILED -> Row(verticalAlignment = Alignment.CenterVertically) {
            Text("发送失败", color = MaterialTheme.colorScheme.error, style = style)
            // Retry is offered only for types that upload a file. A failed text message shows just
            // the failure label.
            if (message.messageType in RetryableTypes) {
                Text(
                    "重新上传",
                    color = MaterialTheme.colorScheme.primary,
                    style = style,
                    modifier = Modifier.padding(start = 8.dp).clickable { onRetryUpload(message.id) },
                )
            }
        }
        // PENDING and SENDING share one label.
        MessageStatus.PENDING, MessageStatus.SENDING ->
            Text("发送中", color = MaterialTheme.colorScheme.onSurfaceVariant, style = style)
        else -> if (mine && isSingleChat) {
            // A seq of 0 or less never counts as read through the seq range, so the read time is
            // checked instead. Example: seq 5 with peerLastReadSeq 7 is read. Seq 0 with
            // peerLastReadAt null is unread.
            val read = message.seq in 1..peerLastReadSeq || (peerLastReadAt != null && message.createdAt <= peerLastReadAt)
            Text(if (read) "已读" else "未读", color = MaterialTheme.colorScheme.onSurfaceVariant, style = style)
        }
    }
}

/**
 * These are the types whose failed send can be retried with onRetryUpload.
 */
private val RetryableTypes = setOf(MessageType.IMAGE, MessageType.VIDEO, MessageType.AUDIO, MessageType.FILE)

/** 已到服务端的消息（可撤回） */
private val SentStatuses = setOf(MessageStatus.SENT, MessageStatus.DELIVERED, MessageStatus.READ)

// ==================== 气泡部件 ====================

/** 图片气泡底色（加载中与加载失败时可见） */
internal val ImageBubbleBackground = Color(0xFFE5E5E5)

/** 视频气泡底色 */
internal val MediaBubbleBackground = Color(0xFF2B2B2B)

/** 点击图片：可点击时打开预览 */
internal class ImageClickAction(
    private val enabled: Boolean,
    private val clickState: MutableState<Boolean>,
    private val kind: Int,
) : () -> Unit {
    // When enabled is false (for example while selecting), the click is ignored. Setting the state
    // to true makes ImageMessageBubble show its preview.
    override fun invoke() {
        if (enabled) clickState.value = true
    }
}

/** 上传中遮罩：百分比与取消按钮 */
@Composable
internal fun BoxScope.UploadOverlay(progress: Int, onCancel: () -> Unit) {
    // matchParentSize makes the overlay cover exactly the bubble without changing the bubble's
    // size. It dims the bubble with 40% black.
    Box(
        modifier = Modifier.matchParentSize().background(Color.Black.copy(alpha = 0.4f)),
        contentAlignment = Alignment.Center,
    ) {
        UploadPercentText(progress)
        // The padding comes after clickable, so the 6 dp around the cancel icon is also part of
        // the tap area.
        Box(Modifier.align(Alignment.TopEnd).clickable(onClick = onCancel).padding(6.dp)) {
            CancelUploadContent()
        }
    }
}

/** 气泡尾巴：自己的消息尖角朝右，对方的朝左 */
@Composable
fun ChatBubbleTail(isSent: Boolean, color: Color) {
    // Keyed on isSent and color, so the draw lambda is rebuilt only when one of them changes.
    val draw = remember(isSent, color) { TriangleCanvasLambda(color, isSent) }
    // The 12 dp top padding lines the 6 by 12 dp tail up with the upper part of the bubble.
    Canvas(Modifier.padding(top = 12.dp).size(width = 6.dp, height = 12.dp), onDraw = draw)
}

/** 图片消息：缩略图气泡，点击预览原图 */
@Composable
internal fun ImageMessageBubble(message: Message, enabled: Boolean, uploadProgress: Int?, onCancelUpload: () -> Unit, onLongPress: () -> Unit) {
    // Whether the preview is shown is remembered for this composition only, and the preview starts
    // closed.
    val showPreview = remember { mutableStateOf(false) }
    // Both the thumbnail and the medium preview URL are derived from this one source URL. The
    // original is passed to the preview unchanged.
    val url = message.fileUrl.orEmpty()
    ImageMessageBubbleContent(
        modifier = Modifier.size(width = 160.dp, height = 160.dp),
        onLongClick = onLongPress,
        enabled = enabled,
        clickState = showPreview,
        imageUrl = OSSImageUtils.getImageUrl(url, OSSImageUtils.ImageSize.THUMBNAIL),
        placeholder = remember { ColorPainter(ImageBubbleBackground) },
        uploadProgress = uploadProgress,
        onCancelUpload = onCancelUpload,
    )
    // The dialog stays up while the state is true. Dismissing it sets the state back to false.
    if (showPreview.value) {
        ImagePreviewDialog(
            mediumUrl = OSSImageUtils.getImageUrl(url, OSSImageUtils.ImageSize.MEDIUM),
            originalUrl = url,
            onDismiss = { showPreview.value = false },
        )
    }
}

/** 视频消息：封面气泡，点击播放 */
@Composable
internal fun VideoMessageBubble(message: Message, enabled: Boolean, uploadProgress: Int?, onCancelUpload: () -> Unit, onLongPress: () -> Unit) {
    // Whether the player is shown is local to this bubble and starts hidden.
    val showPlayer = remember { mutableStateOf(false) }
    VideoMessageBubbleContent(
        message = message,
        videoModifier = Modifier.size(width = 160.dp, height = 200.dp),
        isExpanded = !enabled,
        showVideoPlayer = showPlayer,
        placeholderPainter = remember { ColorPainter(MediaBubbleBackground) },
        onLongPress = onLongPress,
        indicatorValue = uploadProgress,
        onIndicatorAction = onCancelUpload,
    )
    val url = message.fileUrl
    // The player opens only when the message has a URL. Without one, a tap sets the state but
    // nothing appears.
    if (showPlayer.value && url != null) {
        VideoPlayerDialog(videoUrl = url, onDismiss = { showPlayer.value = false })
    }
}

// ==================== 消息菜单 ====================

/** 菜单项：文字、图标与动作 */
data class MessageContextMenuItem(
    val label: String,
    val icon: ImageVector,
    val action: () -> Unit,
)

/** 消息菜单宽度 */
internal val ContextMenuWidth = 160.dp

/** 消息菜单底色 */
internal val ContextMenuBackground = Color.White
