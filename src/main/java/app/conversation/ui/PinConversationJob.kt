/*
 * Sets the search state's loading flag, asks the pin use case to set the conversation's pinned
 * state, and clears the flag again on both success and failure. A failure also stores an error
 * text made of a fixed prefix plus the exception message.
 */
package app.conversation.ui

import com.garvira.zone.app.presentation.conversation.ConversationViewModel
import logging.AppLogger
import kotlinx.coroutines.flow.update

internal class PinConversationJob(
    private val viewModel: ConversationViewModel,
    private val conversationId: Long,
    private val isPinned: Boolean
) {
    suspend fun run(): Unit {
        viewModel.searchStateMutable.update { state -> state.copy(isLoading = true) }
        viewModel.pinConversationUseCase(
            conversationId = conversationId,
            isPinned = isPinned
        )
            .onSuccess {
                AppLogger.d("会话置顶状态更新成功: conversationId=${conversationId}, isPinned=${isPinned}")
                viewModel.searchStateMutable.update { state -> state.copy(isLoading = false) }
            }
            .onFailure { error ->
                AppLogger.e(throwable = error, message = "会话置顶失败")
                // error.message may be null, which string concatenation renders as "null".
                viewModel.searchStateMutable.update { state ->
                    state.copy(
                        isLoading = false,
                        error = "置顶失败: " + error.message
                    )
                }
            }
    }
}
