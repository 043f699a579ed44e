/*
 * Observes a group's messages through the view model's use case and feeds every emitted list to a
 * MessageListCollector. The caller owns the three Ref flags, so changes made while collecting are
 * visible to the caller. The function suspends until the flow ends.
 */
package app.chat.ui

import com.garvira.zone.app.presentation.chat.ChatViewModel
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.update
import logging.AppLogger

internal suspend fun CollectMessagesEffect(
    viewModel: ChatViewModel,
    groupId: Long,
    currentUserId: Long,
    hasScrolledToBottom: Ref.BooleanRef,
    hasNavigatedToReply: Ref.BooleanRef,
    lastAnchoredMessageId: Ref.BooleanRef
) {
    viewModel.getMessagesUseCase(groupId, currentUserId, 50)
        .catch { cause ->
            AppLogger.e(cause, "[ChatVM] Failed to observe messages")
            // catch only sees failures from upstream; after it runs, the flow completes and
            // collection stops.
            viewModel._uiState.update { it.copy(errorMessage = "加载消息失败: ${cause.message}") }
        }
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
