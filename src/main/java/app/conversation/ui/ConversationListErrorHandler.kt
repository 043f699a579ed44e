/*
 * Recovers from an upstream error by logging it, recording the failure in view-model state and
 * emitting a fallback value.
 */
package app.conversation.ui

import com.garvira.zone.app.domain.model.Conversation
import com.garvira.zone.app.presentation.conversation.ConversationViewModel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import logging.AppLogger

/** Catch handler: type 0 for the conversation list flow, any other type for the official-conversation flag flow. */
class ConversationListErrorHandler(
    private val viewModel: ConversationViewModel,
    private val companionType: Int,
) {
    /**
     * Because it extends FlowCollector, it can emit a replacement value downstream after the
     * upstream has failed.
     */
    suspend operator fun FlowCollector<Any?>.invoke(cause: Throwable) {
        if (companionType == 0) {
            AppLogger.e(cause, "获取会话列表失败")
            viewModel.listLoadFailed.value = true
            // Downstream receives an empty list instead of the error.
            emit(emptyList<Conversation>())
            viewModel.searchStateMutable.update { it.copy(error = "获取会话列表失败: ${cause.message}") }
        } else {
            AppLogger.e(cause, "观察官方会话失败")
            // The fallback comes from the last loaded list, so it is true if any conversation
            // already loaded is official.
            val result = viewModel.conversations.value.any { it.isOfficial }
            emit(result)
        }
    }
}
