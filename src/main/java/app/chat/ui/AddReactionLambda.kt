package app.chat.ui

import androidx.lifecycle.viewModelScope
import logging.AppLogger
import com.garvira.zone.app.domain.usecase.reaction.AddReactionUseCase
import com.garvira.zone.app.presentation.chat.ChatViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Lambda: Adds an emoji reaction to a message via [AddReactionUseCase].
 *
 * Captured variables:
 * - [messageId]: the message to react to
 * - [emoji]: the emoji to add
 *
 * On success, launches [RefreshReactionsLambda] in the view model scope.
 */
internal class AddReactionLambda(
    private val viewModel: ChatViewModel,
    private val messageId: Long,
    private val emoji: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val result = viewModel.addReactionUseCase(messageId, emoji)

        result.onSuccess {
            AppLogger.i("[ChatVM] Reaction added: message=$messageId, emoji=$emoji")
            // Refresh is launched in viewModelScope, not the passed scope, and only after success,
            // so it outlives this call.
            viewModel.viewModelScope.launch { RefreshReactionsLambda(messageId, viewModel).invoke() }
        }.onFailure { error ->
            AppLogger.e(error, "[ChatVM] Failed to add reaction")
            // Reactions are left untouched on failure; a null exception message is printed as
            // "null" in the text.
            viewModel._uiState.update { it.copy(errorMessage = "添加表态失败: ${error.message}") }
        }
        return Unit
    }
}
