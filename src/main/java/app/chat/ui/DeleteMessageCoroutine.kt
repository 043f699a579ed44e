/*
 * Deletes one message by id. When the local copy has status `FAILED`, `SENDING` or `PENDING`, only
 * the local record is removed. Otherwise `deleteMessages` is called with a one-item list, and a
 * failure sets `errorMessage` in the UI state.
 */
package app.chat.ui

import com.garvira.zone.app.domain.model.MessageStatus
import com.garvira.zone.app.presentation.chat.ChatViewModel
import kotlinx.coroutines.flow.update
import logging.AppLogger

/**
 * 删除消息。仅存在于本地的消息只删除本地记录；否则调用服务端删除。
 */
internal class DeleteMessageCoroutine(
    private val viewModel: ChatViewModel,
    private val messageId: Long,
) {

    suspend operator fun invoke() {
        // 检查消息是否仅存在于本地
        val localMessageResult = viewModel.messageRepository.getLocalMessageById(messageId)
        val localMessage = localMessageResult.getOrNull()
        // A failed or empty local lookup gives a null status, which counts as not queued and takes
        // the server path.
        val isInRetryQueue = when (localMessage?.status) {
            MessageStatus.FAILED, MessageStatus.SENDING, MessageStatus.PENDING -> true
            else -> false
        }
        if (isInRetryQueue) {
            // 本地消息，直接删除
            viewModel.messageRepository.deleteMessage(messageId)
            AppLogger.i("[ChatVM] Local-only message deleted: $messageId")
        } else {
            // 已发送到服务器的消息，同时删除本地和远程副本
            val result = viewModel.messageRepository.deleteMessages(listOf(messageId))
            // Only the server path reports errors to the UI. The result of the local delete is not
            // checked.
            result.onSuccess {
                AppLogger.i("[ChatVM] Message deleted from server and local: $messageId")
            }
            result.onFailure {
                AppLogger.e(it, "[ChatVM] Delete message failed: $messageId")
                viewModel._uiState.update { state -> state.copy(errorMessage = "删除失败") }
            }
        }
    }
}
