/*
 * Fetches one friend from the repository and copies its remark, display name and blocked status
 * into the settings UI state; a failure is only logged and leaves the state unchanged.
 */
package app.conversation.ui

import logging.AppLogger
import com.garvira.zone.app.domain.model.FriendStatus
import com.garvira.zone.app.presentation.conversation.ConversationSettingsViewModel
import kotlinx.coroutines.flow.update

/**
 * 加载好友信息
 */
internal class FriendInfoLoader(
    private val viewModel: ConversationSettingsViewModel,
    private val friendId: Long
) {
    suspend fun load() {
        // 获取好友数据
        val friendResult = viewModel.friendRepository.getFriend(friendId)
        // The name prefers a non-blank nickname and falls back to username, so nickname "  " with
        // username "sam" gives "sam".
        friendResult.onSuccess { friend ->
            val nickname = friend?.friendInfo?.nickname?.takeIf { it.isNotBlank() } 
                ?: friend?.friendInfo?.username
            // A null friend counts as not blocked.
            val isBlocked = friend?.status == FriendStatus.BLOCKED
            viewModel._uiState.update { 
                it.copy(
                    friendRemark = friend?.remark,
                    friendDisplayName = nickname,
                    isBlocked = isBlocked
                )
            }
        }
        
        friendResult.onFailure { error ->
            AppLogger.e(error, "[SettingsVM] Failed to load friend data")
        }
    }
}
