/*
 * Opens the self conversation that serves as the file assistant. It flags the UI state as opening
 * and asks the conversation repository to get or create the conversation. It then stores either
 * the conversation id for navigation or an error, and it clears the opening flag in both cases.
 */
package friends.ui

import logging.AppLogger
import com.garvira.zone.app.presentation.friends.FriendViewModel
import kotlinx.coroutines.flow.update

internal class OpenFileAssistantLambda(
    private val viewModel: FriendViewModel,
) {
    suspend operator fun invoke() {
        // Clearing error here keeps an old message from surviving a retry.
        viewModel._uiState.update { it.copy(error = null, isOpeningFileAssistant = true) }
        val conversationResult = viewModel.conversationRepository.getOrCreateSelfConversation()
        conversationResult
            .onSuccess { conversation ->
                viewModel._uiState.update {
                    it.copy(
                        isOpeningFileAssistant = false,
                        navigateToFileAssistantConversationId = conversation.id,
                    )
                }
            }
            .onFailure { e ->
                AppLogger.e(e, "[FriendViewModel] Failed to open file assistant")
                viewModel._uiState.update {
                    it.copy(
                        isOpeningFileAssistant = false,
                        error = "创建文件助手会话失败: ${e.message}",
                    )
                }
            }
    }
}
