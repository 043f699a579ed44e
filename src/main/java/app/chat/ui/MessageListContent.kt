/*
 * Supplies the rows of a chat message list to a lazy list. MessageListContent stores the messages,
 * the current user, peer read state, selection and highlight state, role and contact lookups, and
 * every row callback. Because it is itself a function of LazyListScope, it can be passed wherever
 * a lazy list expects its content block. Invoking it adds one row per message, and each row calls
 * MessageListChatMessage, which bundles the same values into a MessageListItem and invokes it with
 * the message's index in entries.
 */
package app.chat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import com.garvira.zone.app.domain.model.GroupRole
import com.garvira.zone.app.domain.model.Message
import com.garvira.zone.app.domain.model.SenderInfo
import com.garvira.zone.app.domain.model.User

/**
 * Content of the message list: one item per message.
 */
class MessageListContent(
    val entries: List<Message>,
    val currentUserId: Long,
    val onContactClick: (Long) -> Unit,
    val usersById: Map<Long, User>,
    val senderInfo: SenderInfo?,
    val fallbackSenderInfo: SenderInfo?,
    val highlightedMessageId: Long?,
    val rolesByUserId: Map<Long, GroupRole>,
    val isContact: (Long) -> Boolean,
    val mentionedUserIds: Set<Long>,
    val progressByMessageId: Map<Long, Int>,
    val selectedMessageIds: Set<Long>,
    val onQuoteClick: (Long) -> Unit,
    val onReply: (Message) -> Unit,
    val onReactionClick: (Message, String) -> Unit,
    val onMessageSelect: (Long) -> Unit,
    val onRecall: (Long) -> Unit,
    val onFavorite: (Long) -> Unit,
    val onDeleteClick: (Long) -> Unit,
    val onMultiSelectClick: (Long) -> Unit,
    val onForwardClick: (Message) -> Unit,
    val onFileClick: (Message) -> Unit,
    val isSingleChat: Boolean,
    val peerLastReadSeq: Long,
    val peerLastReadAt: Long?,
    val onOpenProfile: (Long) -> Unit,
    val myRole: GroupRole?,
    val onAvatarClick: (Long) -> Unit,
    val onCopy: (String) -> Unit,
    val isMultiSelectMode: Boolean,
    val onCancelUploadClick: (Long) -> Unit,
    val onRetryUploadClick: (Long) -> Unit
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // Adds one item per entry, in list order. Keys come from message.id, so ids must be unique
        // within entries, because a lazy list rejects duplicate keys. The key also keeps a row's
        // state tied to its message when messages are inserted above it. contentType groups rows
        // by messageType, so a recycled row is reused only for a message of the same type.
        scope.items(
            items = entries,
            key = { message -> message.id },
            contentType = { message -> message.messageType })
        { message ->
            MessageListChatMessage(
                message = message,
                entries = entries,
                currentUserId = currentUserId,
                onContactClick = onContactClick,
                usersById = usersById,
                senderInfo = senderInfo,
                fallbackSenderInfo = fallbackSenderInfo,
                highlightedMessageId = highlightedMessageId,
                rolesByUserId = rolesByUserId,
                isContact = isContact,
                mentionedUserIds = mentionedUserIds,
                progressByMessageId = progressByMessageId,
                selectedMessageIds = selectedMessageIds,
                onQuoteClick = onQuoteClick,
                onReply = onReply,
                onReactionClick = onReactionClick,
                onMessageSelect = onMessageSelect,
                onRecall = onRecall,
                onFavorite = onFavorite,
                onDeleteClick = onDeleteClick,
                onMultiSelectClick = onMultiSelectClick,
                onForwardClick = onForwardClick,
                onFileClick = onFileClick,
                isSingleChat = isSingleChat,
                peerLastReadSeq = peerLastReadSeq,
                peerLastReadAt = peerLastReadAt,
                onOpenProfile = onOpenProfile,
                myRole = myRole,
                onAvatarClick = onAvatarClick,
                onCopy = onCopy,
                isMultiSelectMode = isMultiSelectMode,
                onCancelUploadClick = onCancelUploadClick,
                onRetryUploadClick = onRetryUploadClick
            )
        }
    }
}

/**
 * One row of the list: the [MessageListItem] for [message] at its place in [entries].
 */
@Composable
fun LazyItemScope.MessageListChatMessage(
    message: Message,
    entries: List<Message>,
    currentUserId: Long,
    onContactClick: (Long) -> Unit,
    usersById: Map<Long, User>,
    senderInfo: SenderInfo?,
    fallbackSenderInfo: SenderInfo?,
    highlightedMessageId: Long?,
    rolesByUserId: Map<Long, GroupRole>,
    isContact: (Long) -> Boolean,
    mentionedUserIds: Set<Long>,
    progressByMessageId: Map<Long, Int>,
    selectedMessageIds: Set<Long>,
    onQuoteClick: (Long) -> Unit,
    onReply: (Message) -> Unit,
    onReactionClick: (Message, String) -> Unit,
    onMessageSelect: (Long) -> Unit,
    onRecall: (Long) -> Unit,
    onFavorite: (Long) -> Unit,
    onDeleteClick: (Long) -> Unit,
    onMultiSelectClick: (Long) -> Unit,
    onForwardClick: (Message) -> Unit,
    onFileClick: (Message) -> Unit,
    isSingleChat: Boolean,
    peerLastReadSeq: Long,
    peerLastReadAt: Long?,
    onOpenProfile: (Long) -> Unit,
    myRole: GroupRole?,
    onAvatarClick: (Long) -> Unit,
    onCopy: (String) -> Unit,
    isMultiSelectMode: Boolean,
    onCancelUploadClick: (Long) -> Unit,
    onRetryUploadClick: (Long) -> Unit
) {
    // A new MessageListItem is built on every composition of the row rather than remembered. The
    // arguments are positional, so their order must match MessageListItem's parameters. Several
    // share a type, such as onRecall, onFavorite and onDeleteClick, which are all (Long) -> Unit,
    // so swapping two of them would still compile.
    val item = MessageListItem(
        entries,
        currentUserId,
        onContactClick,
        usersById,
        senderInfo,
        fallbackSenderInfo,
        highlightedMessageId,
        rolesByUserId,
        isContact,
        mentionedUserIds,
        progressByMessageId,
        selectedMessageIds,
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
        onOpenProfile,
        myRole,
        onAvatarClick,
        onCopy,
        isMultiSelectMode,
        onCancelUploadClick,
        onRetryUploadClick
    )
    // The row passes its position rather than the message. indexOfFirst scans entries from the
    // start by id, so a message at index 500 costs 501 comparisons. With duplicate ids, every copy
    // gets the first copy's index, and a message absent from entries gives -1.
    with(item) { invoke(entries.indexOfFirst { it.id == message.id }) }
}
