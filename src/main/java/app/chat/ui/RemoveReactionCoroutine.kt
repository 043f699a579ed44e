/*
 * Removes one emoji reaction from a message through the view model's use case. On success it logs
 * the removal and starts a reactions refresh. On failure it logs the error and writes an error
 * message into the UI state.
 */
package app.chat.ui

import androidx.lifecycle.viewModelScope
import com.garvira.zone.app.presentation.chat.ChatViewModel
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.AppLogger

/**
 * リアクション削除の非同期処理クラス
 */
class RemoveReactionCoroutine(
    private val viewModel: ChatViewModel,
    private val messageId: Long,
    private val emoji: String
) {
    suspend fun run() {
        // 1. リアクション削除ユースケースの実行
        val result = viewModel.removeReactionUseCase(messageId, emoji)
        
        // 2. 削除成功時の処理
        if (result.isSuccess) {
            AppLogger.i("[ChatVM] Reaction removed: message=$messageId, emoji=$emoji")
            
            // The refresh is launched in viewModelScope instead of awaited, so run returns before
            // the refresh finishes.
            viewModel.viewModelScope.launch {
                RefreshReactionsLambda(messageId, viewModel).invoke()
            }
        }
        
        // 3. 削除失敗時の処理
        result.onFailure { e ->
            AppLogger.e(e, "[ChatVM] Failed to remove reaction")
            viewModel._uiState.update {
                it.copy(errorMessage = "移除表态失败: ${e.message}")
            }
        }
    }
}
