/*
 * Renders one row of a lazy chat list: an optional time separator, then the message item inside a
 * box that can fade in a highlight. An instance holds the whole message list plus lookup maps,
 * sets and callbacks. Each invoke(index) call derives per-message values from them and passes
 * everything to MessageItem. These values are whether the sender is the current user, a
 * contact-card target id parsed from the content, sender info substituted for ended-call system
 * messages, and the role, mention, upload-progress and selection state.
 */
package app.chat.ui

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.garvira.zone.app.domain.model.GroupRole
import com.garvira.zone.app.domain.model.Message
import com.garvira.zone.app.domain.model.MessageType
import com.garvira.zone.app.domain.model.SenderInfo
import com.garvira.zone.app.domain.model.User
import com.garvira.zone.app.util.SystemMessageFormatter

/**
 * Item content for the chat message list
 * - Message item rendering with time separators
 * - User resolution from contact cards
 * - Animation highlighting
 * - System message sender info resolution
 */
class MessageListItem(
    private val messages: List<Message>,
    private val currentUserId: Long,
    private val onContactClick: (Long) -> Unit,
    private val usersById: Map<Long, User>,
    private val senderInfo: SenderInfo?,
    private val fallbackSenderInfo: SenderInfo?,
    private val highlightedMessageId: Long?,
    private val rolesByUserId: Map<Long, GroupRole>,
    private val isContact: (Long) -> Boolean,
    private val mentionedUserIds: Set<Long>,
    private val progressByMessageId: Map<Long, Int>,
    private val selectedMessageIds: Set<Long>,
    private val onQuoteClick: (Long) -> Unit,
    private val onReply: (Message) -> Unit,
    private val onReactionClick: (Message, String) -> Unit,
    private val onMessageSelect: (Long) -> Unit,
    private val onRecall: (Long) -> Unit,
    private val onFavorite: (Long) -> Unit,
    private val onDeleteClick: (Long) -> Unit,
    private val onMultiSelectClick: (Long) -> Unit,
    private val onForwardClick: (Message) -> Unit,
    private val onFileClick: (Message) -> Unit,
    private val isSingleChat: Boolean,
    private val peerLastReadSeq: Long,
    private val peerLastReadAt: Long?,
    private val onOpenProfile: (Long) -> Unit,
    private val myRole: GroupRole?,
    private val onAvatarClick: (Long) -> Unit,
    private val onCopy: (String) -> Unit,
    private val isMultiSelectMode: Boolean,
    private val onCancelUploadClick: (Long) -> Unit,
    private val onRetryUploadClick: (Long) -> Unit
) {
    /**
     * Must run inside a lazy list item scope with an index valid for messages, since
     * messages[index] throws for any other index.
     */
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val message = messages[index]

        // Time separator logic (5 minute threshold)
        val previousTimestamp = messages.getOrNull(index - 1)?.createdAt
        // The first message always gets a separator, because it has no previous timestamp. For
        // example, 12:00:00 followed by 12:06:00 shows one, while 12:00:00 followed by 12:04:59
        // does not. A negative gap from out-of-order timestamps never shows one.
        val shouldShowTimeSeparator =
            previousTimestamp == null || (message.createdAt - previousTimestamp) > 300000L
        if (shouldShowTimeSeparator) {
            TimeSeparator(message.createdAt)
        }

        val isMine = remember(message.senderId, currentUserId) {
            message.senderId == currentUserId
        }

        // Contact card user resolution
        val contactId = if (message.messageType == MessageType.CONTACT_CARD) {
            // The id is read from the raw content with a regex, so content like "contact_id": 42
            // gives 42. A missing key, a value too large for Long, or any exception falls back to
            // 0.
            val id = try {
                val raw = message.content
                val match = Regex("\"contact_id\"\\s*:\\s*(\\d+)").find(raw)
                match?.groupValues?.get(1)?.toLongOrNull() ?: 0L
            } catch (e: Exception) {
                0L
            }
            // Only a positive id triggers onContactClick. LaunchedEffect runs it each time the
            // item enters composition and again whenever the parsed id changes.
            if (id > 0L) {
                LaunchedEffect(id) {
                    onContactClick(id)
                }
            }
            id
        } else 0L

        // Non-card messages and unparsable cards look up id 0 here, so friend is normally null for
        // them.
        val friend = usersById[contactId]

        // System message sender info resolution
        val targetSenderInfo = remember(
            message.messageType,
            message.content,
            currentUserId,
            senderInfo,
            fallbackSenderInfo
        ) {
            // Only ended-call system messages get a substitute sender. senderInfo is used when the
            // call actor is the current user, and fallbackSenderInfo otherwise, including when no
            // actor id can be read. Every other message yields null.
            if (message.messageType == MessageType.SYSTEM &&
                SystemMessageFormatter.isCallEnded(message.content)
            ) {
                val actorId = SystemMessageFormatter.callActorId(message.content)
                if (actorId != null && actorId == currentUserId) {
                    senderInfo
                } else {
                    fallbackSenderInfo
                }
            } else null
        }

        // The order of preference is the substituted sender, then the message's own senderInfo,
        // then the raw senderId. This id feeds the contact and mention checks below, while
        // senderRole still uses message.senderId.
        val resolvedSenderUserId =
            targetSenderInfo?.userId ?: message.senderInfo?.userId ?: message.senderId

        // Fades the background in and out for the highlighted message
        val isHighlighted =
            highlightedMessageId != null && message.id == highlightedMessageId
        // The highlight rises to 0.3 alpha over 300 ms and fades back to 0 over 1000 ms once the
        // message stops being the highlighted one.
        val highlightAlpha by animateFloatAsState(
            targetValue = if (isHighlighted) 0.3f else 0f,
            animationSpec = if (isHighlighted) tween(300) else tween(1000),
            label = "highlightAlpha"
        )

        Box(
            modifier = Modifier
                .then(
                    if (highlightAlpha > 0f) {
                        Modifier.background(
                            color = MaterialTheme.colorScheme.primary.copy(alpha = highlightAlpha),
                            shape = MaterialTheme.shapes.medium
                        )
                    } else Modifier
                )
        ) {
            val reactions = message.reactions
            val senderRole = rolesByUserId[message.senderId]
            val isSenderContact = isContact(resolvedSenderUserId)
            // The contact-card target is checked only for a positive parsed id, so the lookup
            // never runs for id 0.
            val isContactCardUserContact = contactId > 0L && isContact(contactId)
            val isSenderMentioned = mentionedUserIds.contains(resolvedSenderUserId)
            val contactNickname = friend?.nickname
            val contactAvatar = friend?.avatar
            val progress = progressByMessageId[message.id]
            val isSelected = selectedMessageIds.contains(message.id)
            // The profile lambda passed to MessageItem is bound to the parsed contact-card id, so
            // for ordinary messages it calls onOpenProfile with 0.
            MessageItem(
                message,
                isMine,
                reactions,
                onQuoteClick,
                onReply,
                onReactionClick,
                onMessageSelect,
                onRecall,
                onFavorite,
                onDeleteClick,
                onMultiSelectClick,
                onForwardClick,
                onFileClick,
                isSingleChat,
                peerLastReadSeq,
                peerLastReadAt,
                currentUserId,
                { onOpenProfile(contactId) },
                myRole,
                senderRole,
                isSenderMentioned,
                contactNickname,
                contactAvatar,
                targetSenderInfo,
                onAvatarClick,
                progress,
                isSenderContact,
                isContactCardUserContact,
                onCopy,
                isMultiSelectMode,
                isSelected,
                onCancelUploadClick,
                onRetryUploadClick
            )
        }
    }
}
