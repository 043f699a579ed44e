/*
 * Suspends until the auth repository yields a non-null auth info, then keeps collecting that
 * tenant's conversations into the view model's UI state.
 */
package app.chat.ui

import com.garvira.zone.app.presentation.chat.ChatViewModel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import logging.AppLogger

/**
 * 等待首个登录信息后，订阅当前租户的会话列表。
 */
internal class LoadConversationsSuspendLambda(
    private val viewModel: ChatViewModel
) {
    suspend operator fun invoke() {
        // Only the first non-null auth info is taken, so a later tenant change does not switch
        // this subscription.
        val authInfo = viewModel.authRepository.observeAuthInfo().filterNotNull().first()
        viewModel.conversationRepository.observeConversations(authInfo.tenant.id)
            // 出错时结束订阅，并向界面报告错误
            .catch { e ->
                AppLogger.e(e, "ChatViewModel.loadConversations: error")
                viewModel._uiState.update {
                    it.copy(errorMessage = "获取会话列表失败: ${e.message}")
                }
            }
            .collect { conversations ->
                AppLogger.i("ChatViewModel.loadConversations: success count=${conversations.size}")
                viewModel._uiState.update {
                    // Each successful emission replaces the whole list and clears any earlier
                    // error text.
                    it.copy(allConversations = conversations, errorMessage = null)
                }
            }
    }
}
