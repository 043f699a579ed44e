/*
 * Builds a suspend block that flags the search state as loading, runs the mute use case, and then
 * either logs success and clears loading, or logs the failure and stores its message as the error.
 */
package app.conversation.ui

import logging.AppLogger
import com.garvira.zone.app.presentation.conversation.ConversationViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

fun muteConversationAction(
    viewModel: ConversationViewModel,
    conversationId: Long,
    isMuted: Boolean,
    muteUntil: Long?
): suspend CoroutineScope.() -> Unit = {
    viewModel.searchStateMutable.update { st -> st.copy(isLoading = true) }
    val useCase = viewModel.muteConversationUseCase
    val raw = useCase(conversationId, isMuted, muteUntil)

    if (raw.isSuccess) {
        AppLogger.d("会话免打扰状态更新成功: conversationId=$conversationId, isMuted=$isMuted")
        viewModel.searchStateMutable.update { st -> st.copy(isLoading = false) }
    }

    val errResult = raw.exceptionOrNull()
    errResult?.let { e ->
        AppLogger.e(e, "会话免打扰失败")
        viewModel.searchStateMutable.update { st -> st.copy(isLoading = false, error = "免打扰失败: ${e.message}") }
    }
}
