package app.profile.ui

import com.garvira.zone.app.domain.model.Conversation
import com.garvira.zone.app.domain.model.User

/**
 * navigateToChat is a Long? rather than a flag like navigateBack; allConversations holds the
 * conversations offered by the share dialog.
 */
data class UserProfileUiState(
    val user: User? = null,
    val currentUserId: Long? = null,
    val currentNickname: String? = null,
    val isLoading: Boolean = false,
    val hasLoadedProfileFromApi: Boolean = false,
    val isSendingRequest: Boolean = false,
    val friendRequestSent: Boolean = false,
    val isFriend: Boolean = false,
    val isBlocked: Boolean = false,
    val friendRemark: String? = null,
    val conversationId: Long? = null,
    val navigateToChat: Long? = null,
    val navigateBack: Boolean = false,
    val showShareContactDialog: Boolean = false,
    val allConversations: List<Conversation> = emptyList(),
    val error: String? = null,
    // 发送名片等操作的结果提示
    val message: String? = null
)
