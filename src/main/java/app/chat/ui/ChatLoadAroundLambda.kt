package app.chat.ui

import logging.AppLogger
import com.garvira.zone.app.presentation.chat.ChatViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

/**
 * Lambda: Loads messages around the message [targetMessageId].
 *
 * Captured variables:
 * - [targetMessageId]: the message database id to jump to
 *
 * Flow:
 * 1. Looks up the message by id in local DB
 * 2. Calls messageRepository.loadAroundMessage with a count of 25
 * 3. Replaces conversation messages with the loaded set
 * 4. Sets scroll request to the target message position
 */
internal class ChatLoadAroundLambda(
    private val viewModel: ChatViewModel,
    private val targetMessageId: Long,
    private val conversationId: Long,
    private val targetSeq: Long,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Only the local store is checked; a failed lookup and a missing row both end up as null
        // here.
        val messageResult = viewModel.messageRepository.getLocalMessageById(targetMessageId)
        val targetMsg = messageResult.getOrNull()

        // Without the local row there is no seq to anchor the window, so a toast is shown and
        // nothing is loaded.
        if (targetMsg == null) {
            AppLogger.w("[ChatVM] Target message $targetMessageId not found")
            viewModel._uiState.update { it.copy(infoMessage = "原消息不在本地记录中") }
            return Unit
        }

        val result = viewModel.messageRepository.loadAroundMessage(
            conversationId, targetMsg.seq, targetSeq, 25,
        )

        result.onSuccess { messages ->
            val sorted = messages.sortedBy { it.seq }
            val targetIndex = sorted.indexOfFirst { it.id == targetMessageId }
            viewModel._messages.value = sorted
            // hasMoreNewer is always set true after a jump; a target absent from the result leaves
            // pendingScrollToIndex null while the id is kept.
            viewModel._uiState.update {
                it.copy(
                    hasMoreNewer = true,
                    jumpTargetMessageId = targetMessageId,
                    jumpTargetIndex = targetIndex.takeIf { idx -> idx >= 0 },
                )
            }
        }.onFailure { error ->
            AppLogger.e(error, "[ChatVM] Failed to load around message")
        }
        return Unit
    }
}
