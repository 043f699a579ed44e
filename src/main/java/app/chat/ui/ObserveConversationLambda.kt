/*
 * Streams one conversation from the repository into the chat UI state. Each emission is wrapped in
 * a success Result before it is applied. Upstream exceptions are logged and shown as an error
 * message, after which the flow completes.
 */
package app.chat.ui

import logging.AppLogger
import com.garvira.zone.app.presentation.chat.ChatViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

internal class ObserveConversationLambda(
    private val viewModel: ChatViewModel,
    private val conversationId: Long,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.conversationRepository.observeConversation(conversationId).map { Result.success(it) }.catch { e ->
            AppLogger.e(e, "[ChatVM] Failed to observe conversation $conversationId")
            viewModel._uiState.update { state ->
                state.copy(errorMessage = "加载会话失败: ${e.message}")
            }
        }.collect { result ->
            result.onSuccess { conversation ->
                if (conversation != null) {
                    // Null emissions are skipped, so the last known conversation stays in state.
                    viewModel._uiState.update { state ->
                        state.copy(currentConversation = conversation)
                    }
                }
            }.onFailure { error ->
                AppLogger.e(error, "[ChatVM] Error observing conversation")
                viewModel._uiState.update { state ->
                    state.copy(errorMessage = "加载会话失败: ${error.message}")
                }
            }
        }

        // collect suspends until the flow completes or fails, so invoke returns only then or when
        // it is cancelled.
        return Unit
    }
}
