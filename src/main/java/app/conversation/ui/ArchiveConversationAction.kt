/*
 * Applies an archive or unarchive request for one conversation through the view model's
 * repository. It logs the outcome and, on failure, puts the exception message into the view
 * model's search state as an error.
 */
package app.conversation.ui

import logging.AppLogger
import com.garvira.zone.app.presentation.conversation.ConversationViewModel
import kotlinx.coroutines.flow.update

class ArchiveConversationAction(
    private val viewModel: ConversationViewModel,
    private val conversationId: Long,
    private val archived: Boolean
) {
    /**
     * 此函数通过调用对话仓库的归档功能，根据archived参数的值执行归档或取消归档操作，
     * 同时处理操作成功或失败的情况，记录相应的日志信息，并在失败时更新ViewModel中的错误状态。
     */
    suspend fun run() {
        viewModel.conversationRepository.archiveConversation(conversationId, archived)
            .onSuccess { AppLogger.d("会话归档状态更新成功: conversationId=$conversationId, archived=$archived") }
            .onFailure { e: Throwable ->
                AppLogger.e(e, "归档会话失败")
                // Only the error field is replaced; copy keeps the rest of the search state as it
                // was.
                viewModel.searchStateMutable.update {
                    it.copy(
                        error = "归档失败: ${e.message}"
                    )
                }
            }
    }
}
