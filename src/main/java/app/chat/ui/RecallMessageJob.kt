/*
 * Recalls one message through the use case and logs the outcome. On failure it turns known error
 * codes in the exception message into a short prompt in the UI state.
 */
package app.chat.ui

import com.garvira.zone.app.presentation.chat.ChatViewModel
import logging.AppLogger
import kotlinx.coroutines.flow.update

/**
 *  撤回消息，失败时按错误码显示提示
 */
internal suspend fun ChatViewModel.recallMessageJob(messageId: Long) {
        val logger = AppLogger
        // The old error is cleared before the call, so a successful recall leaves no earlier error
        // showing.
        _uiState.update { it.copy(errorMessage = null) }
        val result = recallMessageUseCase(messageId)
        result.onSuccess {
            logger.i("[ChatVM] Message recalled: $messageId")
        }
        result.onFailure { error ->
            logger.e(error, "[ChatVM] Failed to recall message: $messageId")
            _uiState.update {
                // Codes are matched as substrings, in this order, and the first match wins. For
                // example, "error 40301" gives the no-permission text. A null message matches none
                // of them and falls to the last branch, which shows "null".
                val message = when {
                    error.message?.contains("40331") == true -> "撤回超时（仅限2分钟内）"
                    error.message?.contains("40301") == true -> "无权撤回此消息"
                    error.message?.contains("40401") == true -> "消息不存在"
                    else -> "撤回失败: ${error.message}"
                }
                it.copy(errorMessage = message)
            }
        }
}
