package app.profile.ui

import androidx.lifecycle.viewModelScope
import com.garvira.zone.app.domain.model.Friend
import com.garvira.zone.app.domain.model.User
import com.garvira.zone.app.presentation.profile.UserProfileViewModel
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.AppLogger

/**
 * 用户profile加载
 *
 */
internal suspend fun loadUserProfile(viewModel: UserProfileViewModel) {
        // 1. First, check if we have cached data to show immediately
        val friend: Friend? = viewModel.friendRepository.getFriend(viewModel.userId).getOrNull()
        val cachedFriendUser = friend?.friendInfo
        var cachedUser: User? = cachedFriendUser
        // The user cache is read only when there is no friend record or it has no friendInfo.
        if (cachedFriendUser == null || cachedUser == null) {
            cachedUser = viewModel.userRepository.getCachedUser(viewModel.userId)
        }

        if (cachedUser != null) {
            // Show cached data immediately — isLoading is left unchanged
            viewModel._uiState.update { state ->
                    state.copy(user = cachedUser)
                }
        }

        // 2. Always call API to get latest data and check friend status
        // This ensures we get accurate friendship state from server
        viewModel.userRepository.getUser(viewModel.userId, forceRefresh = true)
            .onSuccess { session: User? ->
                val isCurrentlyFriend = session?.isFriend == true
                // A non-friend gets no remark nickname and no conversationId, so values from an
                // earlier friendship are not kept.
                viewModel._uiState.update { state ->
                        state.copy(
                            user = session,
                            isLoading = false,
                            hasLoadedProfileFromApi = true,
                            isFriend = isCurrentlyFriend,
                            isBlocked = session?.isBlocked == true,
                            friendRemark = if (isCurrentlyFriend) session?.friendRemark else null,
                            conversationId = if (isCurrentlyFriend) state.conversationId else null
                        )
                    }

                // 3. If user is a friend but conversationId is still null, look it up
                val convId = viewModel._uiState.value.conversationId
                if (isCurrentlyFriend && convId == null) {
                    // The lookup is launched separately, so this call returns without waiting for
                    // it.
                    viewModel.viewModelScope.launch { viewModel.loadConversation() }
                }
            }
            .onFailure { error: Throwable ->
                AppLogger.e(error, "[UserProfileVM] Failed to load user ${viewModel.userId}")
                // Only show error if no cached data to display
                viewModel._uiState.update { state ->
                    if (state.user == null) state.copy(
                        isLoading = false,
                        error = "加载失败: ${error.message}"
                    ) else state.copy(
                        isLoading = false
                    )
                }
            }
    }
