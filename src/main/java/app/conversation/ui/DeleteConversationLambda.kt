/*
 * Hides a conversation locally, then tries remote deletion, while the search state's loading flag
 * is on, and records an error message if hiding fails.
 */
package app.conversation.ui

import logging.AppLogger
import com.garvira.zone.app.presentation.conversation.ConversationViewModel
import kotlinx.coroutines.flow.update

suspend fun deleteConversation(model: ConversationViewModel, conversationId: Long) {
    model.searchStateMutable.update { it.copy(isLoading = true) }
    val result = model.conversationRepository.hideConversationLocally(conversationId)
    result.onSuccess {
        // Remote deletion runs only after the local hide succeeds, and its result is not checked
        // here.
        model.conversationRepository.deleteConversationRemoteBestEffort(conversationId)
        AppLogger.d("会话删除成功: conversationId=$conversationId")
        model.searchStateMutable.update { s -> s.copy(isLoading = false) }
    }.onFailure { e ->
        AppLogger.e(e, "删除会话失败")
        // Loading is cleared on both paths, so the flag never stays set after a finished hide.
        model.searchStateMutable.update { s -> s.copy(isLoading = false, error = "删除失败: ${e.message}") }
    }
}
