/*
 * Forwards messages to the target conversations group by group, writing loading, error and success
 * states into the view model's UI state. Each repository call sends one group's ids to all targets
 * at once, and the first failure ends the run, so later groups are never sent.
 */
package app.chat.ui

import logging.AppLogger
import com.garvira.zone.app.domain.model.Conversation
import com.garvira.zone.app.domain.model.Message
import app.guard.AppUtils
import com.garvira.zone.app.presentation.chat.ChatViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

/**
 * 转发消息到指定会话（按 messageGroups 分批，含 400ms 限流延迟）
 */
internal suspend fun ForwardMessagesSuspend(viewModel: ChatViewModel,
    messageGroups: List<List<Message>>,
    messages: List<Message>,
    targetConversations: List<Conversation>
) {
    // Clears any earlier error so it does not show while the new forward is running.
    viewModel._uiState.update {
        it.copy(isLoading = true, isForwarding = true, errorMessage = null)
    }

    for ((index, group) in messageGroups.withIndex()) {
        val result = viewModel.messageRepository.forwardMessages(group.map { it.id }, targetConversations.map { it.id })
        result.onFailure { e ->
            AppLogger.e(e, "[ChatVM] Failed to forward message")
            viewModel._uiState.update { it.copy(
                isLoading = false,
                isForwarding = false,
                errorMessage = "转发失败: ${AppUtils.userMessage(e)}",
                forwardingMessage = null,
                forwardImagePositions = emptyList()
            ) }
            return
        }
        // The pause falls only between groups, so three groups get two delays.
        if (index < messageGroups.lastIndex) delay(400)
    }

    AppLogger.i("[ChatVM] Forwarded ${messages.size} message(s) to ${targetConversations.size} conversation(s): $targetConversations")
    // The counts come from messages, not groups: two or more targets show the conversation count,
    // and one target with one message shows the short text.
    viewModel._uiState.update { it.copy(
        isLoading = false,
        isForwarding = false,
        forwardingMessage = null,
        forwardImagePositions = emptyList(),
        infoMessage = if (targetConversations.size > 1) "已转发到 ${targetConversations.size} 个会话"
            else if (messages.size == 1) "已转发" else "已转发 ${messages.size} 条",
        multiSelectMode = false,
        selectedMessageIds = emptySet()
    ) }
}
