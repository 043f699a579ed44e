/*
 * Fetches one user through the view model's repository and caches it in the contact card map.
 * Failures are only logged. The id's loading marker is then released.
 */
package app.chat.ui

import com.garvira.zone.app.domain.model.User
import com.garvira.zone.app.presentation.chat.ChatViewModel
import kotlinx.coroutines.flow.update
import logging.AppLogger

internal suspend fun loadContactCard(viewModel: ChatViewModel, userId: Long) {
    viewModel.userRepository.getUser(userId)
        .onSuccess { user: User? ->
            if (user != null) viewModel.contactCardUsers.update { it + (userId to user) }
        }
        .onFailure { e ->
            AppLogger.e(e, "[ChatVM] Failed to load contact card info: $userId")
        }
    // 无论成功失败都清除请求锁
    viewModel.loadingContactCardIds.remove(userId)
}
