/*
 * Copies the current user's avatar into the chat UI state for as long as collection runs.
 */
package app.chat.ui

import com.garvira.zone.app.presentation.chat.ChatViewModel
import kotlinx.coroutines.flow.update

/**
 * 监听当前用户信息变化
 */
internal suspend fun ChatViewModel.observeCurrentUserJob() {
        // A null user or a null avatar sets the URL to an empty string, and collect suspends this
        // call until the flow ends.
        userRepository.observeCurrentUser().collect { user ->
            _uiState.update { it.copy(myAvatarUrl = user?.avatar ?: "") }
        }
}
