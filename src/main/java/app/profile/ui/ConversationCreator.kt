/*
 * Makes sure the profile UI state holds a conversation id. A positive id already in the state is
 * written back; otherwise the repository gets or creates a single conversation for
 * viewModel.userId, and its id, or an error text on failure, is stored. Each write is a
 * compare-and-set loop on the state flow, applied to its latest value.
 */
package app.profile.ui

import com.garvira.zone.app.presentation.profile.UserProfileViewModel
import logging.AppLogger

internal class ConversationCreator(private val viewModel: UserProfileViewModel) {
    suspend fun create() {
        val state = viewModel._uiState.value

        // Null, 0 and negative ids all fall through to the repository call.
        if (state.conversationId != null && state.conversationId > 0) {
            // Retry until the state update is applied atomically
            do {
                val current = viewModel._uiState.value
            } while (!viewModel._uiState.compareAndSet(
                    current,
                    current.copy(conversationId = state.conversationId),
                )
            )
            return
        }

        val result = viewModel.conversationRepository.getOrCreateSingleConversation(
            0L,
            viewModel.userId,
        )

        // Each retry copies the latest state, so fields changed concurrently are kept.
        result.onSuccess { conversation ->
            do {
                val current = viewModel._uiState.value
            } while (!viewModel._uiState.compareAndSet(
                    current,
                    current.copy(
                        conversationId = conversation.id,
                    ),
                )
            )
        }

        // A failure is logged, and only the error field changes; conversationId keeps its value.
        result.onFailure { e ->
            AppLogger.e(e, "[UserProfileVM] Failed to create conversation")
            do {
                val current = viewModel._uiState.value
            } while (!viewModel._uiState.compareAndSet(
                    current,
                    current.copy(error = "创建会话失败: ${e.message}"),
                )
            )
        }
    }
}
