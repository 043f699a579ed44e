package app.chat.ui

import com.garvira.zone.app.presentation.chat.ChatViewModel
import kotlin.jvm.internal.Ref

internal suspend fun CollectMessagesEffect(
    viewModel: ChatViewModel,
    groupId: Long,
    currentUserId: Long,
    hasScrolledToBottom: Ref.BooleanRef,
    hasNavigatedToReply: Ref.BooleanRef,
    lastAnchoredMessageId: Ref.BooleanRef
) {
    // The Ref holders are mutable boxes, so flags the collector sets stay visible to the caller
    // across emissions.
    viewModel.messageLoader(groupId, currentUserId, 50)
        .collectState(viewModel)
        .collect(
            MessageListCollector(
                viewModel,
                groupId,
                currentUserId,
                hasScrolledToBottom,
                hasNavigatedToReply,
                lastAnchoredMessageId
            )
        )
}
