package app.chat.ui

import android.graphics.Bitmap
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import com.garvira.zone.app.domain.model.GroupRole
import com.garvira.zone.app.domain.model.SenderInfo

/**
 * Content of the message list: one item per message.
 */
class MessageListContent(
    val entries: List<Message>,
    val chatId: Long,
    val onClick: (String) -> Unit,
    val senderNames: Map<String, String>,
    val sender: SenderInfo?,
    val quotedSender: SenderInfo?,
    val lastReadId: Long?,
    val readReceipts: Map<Long, ReadReceipt>,
    val onLongPress: (Message) -> Unit,
    val selectedIds: Set<String>,
    val avatars: Map<String, Bitmap>,
    val expandedIds: Set<String>,
    val onReply: (Message) -> Unit,
    val onReact: (String, String) -> Unit,
    val onEdit: (String, String) -> Unit,
    val onDelete: (String) -> Unit,
    val onCopy: (String) -> Unit,
    val onForward: (String) -> Unit,
    val onPin: (String) -> Unit,
    val onSave: (String) -> Unit,
    val onRetry: (String) -> Unit,
    val onMediaClick: (Message) -> Unit,
    val isGroupChat: Boolean,
    val currentUserId: Long,
    val highlightedMessageId: Long?,
    val onProfileClick: (String) -> Unit,
    val currentUserRole: GroupRole?,
    val onUserSelect: (String) -> Unit,
    val onAvatarClick: (String) -> Unit,
    val selectionMode: Boolean,
    val onSwipe: (String) -> Unit,
    val onLinkClick: (String) -> Unit
) : (LazyListScope) -> Unit {
    /**
     * Being a (LazyListScope) -> Unit, an instance can be passed directly as lazy list content.
     */
    override fun invoke(scope: LazyListScope) {
        // Keying by message.id keeps each row's state and scroll position when messages are
        // inserted or removed. Ids must be unique within entries, because the lazy list rejects
        // duplicate keys. contentType limits composition reuse to rows of the same message type.
        // Every row also receives the full entries list.
        scope.items(
            items = entries,
            key = { message -> message.id },
            contentType = { message -> message.type })
        { message ->
            MessageListChatMessage(
                message = message,
                entries = entries,
                chatId = chatId,
                onClick = onClick,
                senderNames = senderNames,
                sender = sender,
                quotedSender = quotedSender,
                lastReadId = lastReadId,
                readReceipts = readReceipts,
                onLongPress = onLongPress,
                selectedIds = selectedIds,
                avatars = avatars,
                expandedIds = expandedIds,
                onReply = onReply,
                onReact = onReact,
                onEdit = onEdit,
                onDelete = onDelete,
                onCopy = onCopy,
                onForward = onForward,
                onPin = onPin,
                onSave = onSave,
                onRetry = onRetry,
                onMediaClick = onMediaClick,
                isGroupChat = isGroupChat,
                currentUserId = currentUserId,
                highlightedMessageId = highlightedMessageId,
                onProfileClick = onProfileClick,
                currentUserRole = currentUserRole,
                onUserSelect = onUserSelect,
                onAvatarClick = onAvatarClick,
                selectionMode = selectionMode,
                onSwipe = onSwipe,
                onLinkClick = onLinkClick
            )
        }
    }
}
