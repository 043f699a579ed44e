package friends.ui

import com.garvira.zone.app.domain.model.Conversation
import com.garvira.zone.app.domain.model.User

/**
 * This immutable snapshot is changed only through copy, and a non-null
 * navigateToFileAssistantConversationId is a one-shot navigation request.
 */
data class FriendUiState(
    val loading: Boolean,
    val error: String?,
    val successMessage: String?,
    val currentUser: User?,
    val searchQuery: String,
    val showShareWebsiteDialog: Boolean,
    val allConversations: List<Conversation>,
    val isOpeningFileAssistant: Boolean,
    val navigateToFileAssistantConversationId: Long?,
    val friendRequestsLoading: Boolean,
    val friendRequestsLoadingMore: Boolean,
    val friendRequestsHasMore: Boolean,
    val friendRequestsPage: Int
)
