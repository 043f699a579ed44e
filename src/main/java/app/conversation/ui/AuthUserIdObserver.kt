/*
 * Waits for the first auth emission that carries a user ID, since entries without one are skipped,
 * and writes that ID into the settings view model's UI state.
 */
package app.conversation.ui

import com.garvira.zone.app.presentation.conversation.ConversationSettingsViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.update

/**
 * 获取登录用户ID
 */
internal class AuthUserIdObserver(
    private val viewModel: ConversationSettingsViewModel
) {
    suspend fun observe() {
        val userId = viewModel.authRepository.observeAuthInfo()
            .mapNotNull { authInfo -> authInfo?.user?.id }
            .first()
        
        viewModel._uiState.update { it.copy(currentUserId = userId) }
    }
}
