/*
 * Fetches the tenant's conversations once, keeps only the one-to-one ones, and opens the
 * website-share dialog with them; any failure sets an error message instead of opening it.
 */
package friends.ui

import logging.AppLogger
import com.garvira.zone.app.domain.model.ConversationType
import com.garvira.zone.app.presentation.friends.FriendViewModel
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update

suspend fun loadConversationsForWebsiteSharing(viewModel: FriendViewModel) {
    try {
        // Suspends until auth info is non-null, so this waits rather than failing when no one is
        // signed in.
        val authInfo = viewModel.authRepository.observeAuthInfo().filterNotNull().first()

        val result = viewModel.conversationRepository.observeConversations(authInfo.tenant.id).first()
        val singleConversations = result.filter { it.type == ConversationType.SINGLE }
        viewModel._uiState.update {
            it.copy(showShareWebsiteDialog = true, allConversations = singleConversations)
        }
    } catch (e: Exception) {
        AppLogger.e(e, "[FriendViewModel] Load conversations for website sharing failed")
        viewModel._uiState.update { it.copy(error = "无法加载会话列表") }
    }
}
