/*
 * Loads the conversation list at startup with a 30-second throttle shared through
 * ConversationViewModel.lastRefreshTime. hasConversations ends up true on every path, whether the
 * fetch is skipped, succeeds or fails.
 */
package app.conversation.ui

import logging.AppLogger
import com.garvira.zone.app.presentation.conversation.ConversationViewModel

class ConversationFetchCoroutine(private val viewModel: ConversationViewModel) {

    suspend operator fun invoke() {
        val now = System.currentTimeMillis()
        val hasCache = viewModel.cachedConversations.isNotEmpty()
        // With a cache and a last refresh 10,000 ms ago, the fetch is skipped. At 45,000 ms, or
        // with an empty cache at any age, it runs.
        if (hasCache && now - ConversationViewModel.lastRefreshTime < 30_000L) {
            AppLogger.d("[ConversationVM] Skip startup conversation fetch due to throttle")
            viewModel.hasConversations.value = true
            return
        }
        // The time is stamped before the fetch, so even a failed fetch throttles the next call
        // when a cache exists.
        ConversationViewModel.lastRefreshTime = now
        val showLoadingIndicator = viewModel.cachedConversations.isEmpty()
        if (showLoadingIndicator) {
            viewModel._isRefreshing.value = true
            AppLogger.i("[ConversationVM] 本地无缓存，从服务端拉取会话列表")
        } else {
            AppLogger.i("[ConversationVM] 本地已有缓存，后台刷新会话列表")
        }
        try {
            viewModel.fetchConversationsUseCase().onSuccess {// 补齐离线期间的消息
                viewModel.messageRepository.catchUpAfterReconnect()
            }.onFailure {
                AppLogger.e(it, "拉取会话列表失败")
            }
        } finally {
            // The indicator is cleared only when this call set it, that is, when there was no
            // cache.
            if (showLoadingIndicator) {
                viewModel._isRefreshing.value = false
            }
            viewModel.hasConversations.value = true
        }
    }
}
