/*
 * Holds the friends screen state as one immutable value that the coroutines here replace by copy,
 * changing only the fields they name.
 */
package friends.ui

import com.garvira.zone.app.domain.model.Conversation
import com.garvira.zone.app.domain.model.User

/**
 * searchResult holds only the first match from searchUsers; the two defaulted fields may be left
 * out when constructing.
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
    val friendRequestsPage: Int,
    // 添加好友页：当前搜索结果（也是好友申请弹窗的对象）与弹窗开关
    val searchResult: User? = null,
    val showSendRequestDialog: Boolean = false
)
