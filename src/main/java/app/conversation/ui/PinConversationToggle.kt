/*
 * Returns a coroutine block that sets the conversation's pin flag through the repository; on
 * failure it logs the error and sets isPinned back to !pin with an error message.
 */
package app.conversation.ui

import kotlinx.coroutines.CoroutineScope
import logging.AppLogger
import com.garvira.zone.app.presentation.conversation.ConversationSettingsViewModel

internal fun PinConversationToggle(
    viewModel: ConversationSettingsViewModel,
    pin: Boolean
): suspend CoroutineScope.() -> Unit = {
    val result = viewModel.conversationRepository.pinConversation(
        conversationId = viewModel.conversationId,
        isPinned = pin
    )
    result.onSuccess {
        AppLogger.i("[SettingsVM] Pin toggled: $pin")
    }
    result.onFailure { e ->
        AppLogger.e(e, "[SettingsVM] Failed to toggle pin")
        val stateFlow = viewModel._uiState
        // 失败时回滚置顶状态，直到写入成功
        while (true) {
            val current = stateFlow.value
            val next = current.copy(isPinned = !pin, error = "操作失败: ${e.message}")
            // Retries when another update changed the value after it was read, so that update is
            // not overwritten.
            if (stateFlow.compareAndSet(current, next)) break
        }
    }
}
