package app.profile.ui

import com.garvira.zone.app.domain.model.User

/**
 * navigateToChat is a Long? rather than a flag like navigateBack; allConversations holds untyped
 * List<Any> items.
 */
data class UserProfileUiState(
    val user: User?,
    val currentUserId: Long?,
    val currentNickname: String?,
    val isLoading: Boolean,
    val hasLoadedProfileFromApi: Boolean,
    val isSendingRequest: Boolean,
    val friendRequestSent: Boolean,
    val isFriend: Boolean,
    val isBlocked: Boolean,
    val friendRemark: String?,
    val conversationId: Long?,
    val navigateToChat: Long?,
    val navigateBack: Boolean,
    val showShareContactDialog: Boolean,
    val allConversations: List<Any>,
    val error: String?
)
