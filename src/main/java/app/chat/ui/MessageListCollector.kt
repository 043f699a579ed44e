/*
 * Collects each emitted message list, merges it with older messages already in the view model, and
 * replaces `_messages`. It bumps `scrollToBottomEvent` on the first non-empty load or when the
 * last message changes. Three `BooleanRef` flags, owned by the caller, persist across emissions:
 * initial load done, read mark done once, and latest fetch started.
 */
package app.chat.ui

import com.garvira.zone.app.domain.model.Message
import com.garvira.zone.app.presentation.chat.ChatViewModel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import kotlin.jvm.internal.Ref
import logging.AppLogger

/**
 * 收集消息列表，并根据策略自动滚动。
 */
internal class MessageListCollector(
    private val chatViewModel: ChatViewModel,
    private val conversationId: Long,
    private val userId: Long,
    private val initialLoadFlag: Ref.BooleanRef,
    private val scrollToLatestFlag: Ref.BooleanRef,
    private val fetchStartedFlag: Ref.BooleanRef,
) : FlowCollector<List<Message>> {

    override suspend fun emit(value: List<Message>) {
        handleMessages(value)
    }

    private suspend fun handleMessages(messages: List<Message>) {
        val beforeSnapshot = chatViewModel._messages.value
        // This is the lowest positive seq in the batch; unsent messages with seq 0 or below are
        // ignored.
        val targetMinSeq = messages.filter { it.seq > 0L }.minOfOrNull { it.seq }
        val existingCandidates = if (targetMinSeq != null) {
            // Only older server messages below the batch's range are kept, so overlapping seqs
            // come from the new batch. Example: batch seqs 10–20 and existing 5–15 keep 5–9.
            beforeSnapshot.filter { it.conversationId == conversationId && it.seq > 0L && it.seq < targetMinSeq }
        } else {
            // A batch with no positive seq keeps every existing message of this conversation.
            beforeSnapshot.filter { it.conversationId == conversationId }
        }
        var mergedHistorical = chatViewModel.mergeMessages(existingCandidates, messages, conversationId, userId)

        val isFirstUpdate = !initialLoadFlag.element
        val prevLast = beforeSnapshot.lastOrNull()
        val newLast = mergedHistorical.lastOrNull()
        // Both lasts must be non-null, so filling an empty snapshot is not a new latest; only a
        // changed last id counts.
        val hasNewLatest = newLast != null && prevLast != null && newLast.id != prevLast.id
        var shouldScroll = false
        // Empty emissions leave the flag unset, so the next non-empty one still counts as the
        // first.
        if (isFirstUpdate && mergedHistorical.isNotEmpty()) {
            initialLoadFlag.element = true
            shouldScroll = true
        } else if (initialLoadFlag.element && hasNewLatest) {
            shouldScroll = true
        }
        // 直接替换原有消息列表
        chatViewModel._messages.value = mergedHistorical
        // `scrollToBottomEvent` is a counter, so each scroll request gets a new value even when
        // the previous one was not reset.
        chatViewModel._uiState.update { state ->
            state.copy(
                isLoading = false,
                scrollToBottomEvent = if (shouldScroll) state.scrollToBottomEvent + 1 else state.scrollToBottomEvent,
            )
        }
        // The first non-empty list marks the conversation read exactly once per flag.
        if (!scrollToLatestFlag.element && mergedHistorical.isNotEmpty()) {
            scrollToLatestFlag.element = true
            chatViewModel.markConversationRead(conversationId)
        }
        // Later new messages mark read at once if the chat is visible; otherwise they set
        // `hasPendingMarkRead` instead.
        if (scrollToLatestFlag.element && hasNewLatest) {
            if (chatViewModel.isChatVisible) {
                chatViewModel.markConversationRead(conversationId)
            } else {
                chatViewModel.hasPendingMarkRead = true
            }
        }
        // Fetching up to 50 latest messages starts on the first emission, even an empty one. This
        // `emit` suspends until the fetch returns.
        if (!fetchStartedFlag.element) {
            fetchStartedFlag.element = true
            chatViewModel.messageRepository.fetchLatestMessages(conversationId, 50)
                .onFailure { error -> AppLogger.e(error, "[ChatVM] Failed to fetch latest messages") }
        }
        AppLogger.d("[ChatVM] Messages updated: ${messages.size} items, autoScroll=$shouldScroll")
    }
}
