/*
 * Marks the conversation read up to lastSeq through the view model's use case, logging success at
 * debug level and a failure's exception at error level.
 */
package app.conversation.ui

import logging.AppLogger

suspend fun MarkConversationReadAction(
    viewModel: com.garvira.zone.app.presentation.conversation.ConversationViewModel,
    conversationId: Long,
    lastSeq: Long
) {
    val result = viewModel.markConversationAsReadUseCase.invoke(conversationId, lastSeq)
    if (result.isSuccess) {
        AppLogger.d("会话已读标记成功: conversationId=$conversationId, readSeq=$lastSeq")
    }
    result.exceptionOrNull()?.let { AppLogger.e(it, "标记已读失败") }
}
