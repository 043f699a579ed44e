/*
 * Favorites a message through addFavoriteUseCase, then logs the outcome and posts to _uiState
 * either a favorited info notice or an error notice carrying the failure's message.
 */
package app.chat.ui

import logging.AppLogger
import com.garvira.zone.app.presentation.chat.ChatViewModel
import kotlinx.coroutines.flow.update

suspend fun ChatViewModel.favoriteMessageCoroutine(messageId: Long) {
    addFavoriteUseCase(messageId).fold(
        onSuccess = {
            AppLogger.i("[ChatVM] Message favorited: $messageId")
            _uiState.update { it.copy(infoMessage = "已收藏") }
        },
        onFailure = { error ->
            AppLogger.e(error, "[ChatVM] Failed to favorite message")
            _uiState.update { it.copy(errorMessage = "收藏失败: ${error.message}") }
        }
    )
}
