/*
 * Holds the state for the friends area in several StateFlows, each exposed read-only: the friend
 * list, friend requests, sent requests, the blacklist, search results and the UI flags.
 * Construction waits for the first non-null auth info and then keeps collecting that account's
 * friends. A second coroutine loads page 1 of friend requests. Sending and rejecting requests run
 * inline here: they set loading, call the use case, then patch the in-memory lists and post a
 * success message or an error. Most other actions are delegated to helper classes or functions
 * that receive this view model. Its internal flows, repositories and context let those helpers
 * read and write the same state.
 */
package com.garvira.zone.app.presentation.friends

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garvira.zone.app.data.local.preferences.FriendRequestWatermarkStore
import com.garvira.zone.app.data.remote.FriendRequestBadgeHolder
import com.garvira.zone.app.domain.model.Friend
import com.garvira.zone.app.domain.model.Conversation
import com.garvira.zone.app.domain.model.FriendRequest
import com.garvira.zone.app.domain.model.FriendRequestStatus
import com.garvira.zone.app.domain.model.User
import com.garvira.zone.app.domain.repository.IAuthRepository
import com.garvira.zone.app.domain.repository.IConversationRepository
import com.garvira.zone.app.domain.repository.IFriendRepository
import com.garvira.zone.app.domain.repository.IMessageRepository
import com.garvira.zone.app.domain.repository.IUserRepository
import com.garvira.zone.app.domain.usecase.friend.AcceptFriendRequestUseCase
import com.garvira.zone.app.domain.usecase.friend.BlockFriendUseCase
import com.garvira.zone.app.domain.usecase.friend.DeleteFriendUseCase
import com.garvira.zone.app.domain.usecase.friend.GetFriendRequestsUseCase
import com.garvira.zone.app.domain.usecase.friend.GetFriendsUseCase
import com.garvira.zone.app.domain.usecase.friend.RejectFriendRequestUseCase
import com.garvira.zone.app.domain.usecase.friend.SendFriendRequestUseCase
import com.garvira.zone.app.domain.usecase.friend.UnblockFriendUseCase
import com.garvira.zone.app.domain.usecase.friend.UpdateFriendRemarkUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import friends.ui.AcceptFriendRequestAction
import friends.ui.FriendRefreshSuspendLambda
import friends.ui.FriendUiState
import friends.ui.FriendViewModelFunctionReference
import friends.ui.LoadCurrentUserAction
import friends.ui.LoadUserDetailAction
import friends.ui.MarkRequestsSeenAction
import friends.ui.OpenFileAssistantLambda
import friends.ui.SendOfficeWebsiteReference
import friends.ui.UnblockFriendAction
import friends.ui.loadBlockedUsersAction
import friends.ui.loadConversationsForWebsiteSharing
import friends.ui.loadFriendRequests
import friends.ui.searchUsers as searchUsersAction
import javax.inject.Inject
import logging.AppLogger
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class FriendViewModel @Inject constructor(
    internal val getFriendsUseCase: GetFriendsUseCase,
    internal val getFriendRequestsUseCase: GetFriendRequestsUseCase,
    private val sendFriendRequestUseCase: SendFriendRequestUseCase,
    internal val acceptFriendRequestUseCase: AcceptFriendRequestUseCase,
    private val rejectFriendRequestUseCase: RejectFriendRequestUseCase,
    deleteFriendUseCase: DeleteFriendUseCase,
    blockFriendUseCase: BlockFriendUseCase,
    internal val unblockFriendUseCase: UnblockFriendUseCase,
    updateFriendRemarkUseCase: UpdateFriendRemarkUseCase,
    internal val friendRepository: IFriendRepository,
    internal val userRepository: IUserRepository,
    internal val authRepository: IAuthRepository,
    internal val conversationRepository: IConversationRepository,
    internal val messageRepository: IMessageRepository,
    internal val friendRequestWatermarkStore: FriendRequestWatermarkStore,
    @ApplicationContext internal val context: Context
) : ViewModel() {

    /**
     * Built positionally; fields are only changed through update and copy, so each emission is a
     * full new FriendUiState.
     */
    internal val _uiState = MutableStateFlow(
        FriendUiState(false, null, null, null, "", false, emptyList(), false, null, false, false, true, 0)
    )
    val uiState: StateFlow<FriendUiState> = _uiState.asStateFlow()

    /**
     * Written here only by the init collector, which replaces the whole list on every emission.
     */
    internal val _friends = MutableStateFlow<List<Friend>>(emptyList())
    val friends: StateFlow<List<Friend>> = _friends.asStateFlow()

    /**
     * Read by the cache check in getFriendRequests and patched in place by rejectRequest.
     */
    internal val _friendRequests = MutableStateFlow<List<FriendRequest>>(emptyList())
    val friendRequests: StateFlow<List<FriendRequest>> = _friendRequests.asStateFlow()

    // 黑名单用户（黑名单页读取）
    internal val _blockedFriends = MutableStateFlow<List<User>>(emptyList())
    val blockedFriends: StateFlow<List<User>> = _blockedFriends.asStateFlow()

    internal val _searchResults = MutableStateFlow<List<User>>(emptyList())
    val searchResults: StateFlow<List<User>> = _searchResults.asStateFlow()

    /**
     * Grows by one entry for each successful send; nothing in this class removes entries.
     */
    internal val _sentRequests = MutableStateFlow<List<FriendRequest>>(emptyList())
    val sentRequests: StateFlow<List<FriendRequest>> = _sentRequests.asStateFlow()

    // 好友申请详情页加载到的申请人资料
    internal val _message = MutableStateFlow<User?>(null)
    val message: StateFlow<User?> = _message.asStateFlow()

    internal val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    init {
        viewModelScope.launch {
            // Suspends until login info exists and takes only that first value, so the friend flow
            // stays bound to the first tenant and user even if auth changes later.
            val authInfo = authRepository.observeAuthInfo().filterNotNull().first()
            // collect does not return while the flow stays active, which is why the request load
            // runs in its own coroutine below.
            getFriendsUseCase(authInfo.tenant.id, authInfo.user.id)
                .collect { friends ->
                    _friends.value = friends
                    // 黑名单由黑名单页向服务器加载（loadBlockedUsers）；本地好友表不含已拉黑的人，
                    // 不能在此覆盖，否则每次好友列表变化都会把黑名单清空。
                }
        }
        // Kept in a separate launch so it does not wait behind the endless friend collector.
        viewModelScope.launch {
            // Loads only the first page.
            loadFriendRequests(page = 1, isRefresh = true)
        }
    }

    fun resetUiState() {
        // Clears both transient messages in one update; the search query and dialog flags are left
        // as they are.
        _uiState.update {
            it.copy(
                error = null,
                successMessage = null
            )
        }
    }

    fun clearError() {
        _uiState.update { it.copy(error = null) }
    }

    fun clearSuccessMessage() {
        _uiState.update { it.copy(successMessage = null) }
    }

    /** 关闭申请人详情时清空已加载的资料 */
    fun clearMessage() {
        _message.value = null
    }

    /** 通讯录搜索框的内容 */
    fun onSearchQueryChange(query: String) {
        _uiState.update { it.copy(searchQuery = query) }
    }

    // ==================== 添加好友 ====================

    fun refresh() {
        // The helper object is passed as the coroutine body, so it runs inside viewModelScope.
        viewModelScope.launch(block = FriendRefreshSuspendLambda(this))
    }

    suspend fun loadCurrentUser() {
        // The caller suspends while the action runs, and viewModelScope is passed to it as well.
        LoadCurrentUserAction(this).invoke(viewModelScope)
    }

    fun searchUsers(query: String) {
        viewModelScope.launch { searchUsersAction(this@FriendViewModel, query) }
    }

    fun showSendRequestDialog(user: User) {
        // Storing the user as searchResult matters because sendFriendRequest reads the target from
        // there, so the dialog must be opened with a user first.
        _uiState.update { it.copy(searchResult = user, showSendRequestDialog = true) }
    }

    fun hideSendRequestDialog() {
        _uiState.update { it.copy(showSendRequestDialog = false) }
    }

    /** 向当前搜索结果发送好友申请 */
    fun sendFriendRequest(message: String?) {
        // With no selected user, the call returns silently and does nothing.
        val user = _uiState.value.searchResult ?: return
        viewModelScope.launch {
            // Old error and success messages are cleared before the call, so a stale banner is not
            // shown alongside the new outcome.
            _uiState.update { it.copy(loading = true, error = null, successMessage = null) }
            sendFriendRequestUseCase(user.id, message)
                .onSuccess { request ->
                    _sentRequests.update { it + request }
                    // Closing the dialog only on success leaves it open after a failure, so the
                    // user can retry.
                    _uiState.update { it.copy(loading = false, showSendRequestDialog = false, successMessage = "好友申请已发送") }
                }
                .onFailure { e ->
                    AppLogger.e(e, "[FriendViewModel] Send friend request failed")
                    // A null or blank server message falls back to fixed text; for example, an
                    // empty message becomes "发送好友申请失败".
                    _uiState.update { it.copy(loading = false, error = e.message?.takeIf { msg -> msg.isNotBlank() } ?: "发送好友申请失败") }
                }
        }
    }

    fun shareOfficeWebsite() {
        // Shares its helper class with dismissShareWebsiteDialog; the two calls differ only in the
        // integer argument, 0 here versus 1 there.
        FriendViewModelFunctionReference(this, 0).invoke()
    }

    suspend fun prepareOfficeWebsiteShare() {
        loadConversationsForWebsiteSharing(this)
    }

    fun dismissShareWebsiteDialog() {
        FriendViewModelFunctionReference(this, 1).invoke()
    }

    fun sendOfficeWebsiteToChat(conversation: Conversation) {
        // Only the conversation's id is passed on.
        SendOfficeWebsiteReference(this).invoke(conversation.id)
    }

    suspend fun prepareFileAssistant() {
        OpenFileAssistantLambda(this).invoke()
    }

    // ==================== 好友申请 ====================

    /** useCache 为 true 且已有数据时不再请求 */
    fun getFriendRequests(useCache: Boolean = false) {
        // The cache is used only when useCache is true and the list is non-empty; useCache true
        // with an empty list still fetches, and false always reloads page 1.
        if (useCache && _friendRequests.value.isNotEmpty()) return
        viewModelScope.launch { loadFriendRequests(page = 1, isRefresh = true) }
    }

    /** 申请列表展示后，把最大申请 ID 记为已读水位 */
    fun onFriendRequestsLoaded(requests: List<FriendRequest>) {
        // An empty list gives null, so nothing is launched; ids 5, 9 and 7 mark 9 as seen.
        requests.maxOfOrNull { it.id }?.let { maxId ->
            viewModelScope.launch { MarkRequestsSeenAction(this@FriendViewModel, maxId).invoke() }
        }
    }

    fun acceptRequest(requestId: Long) {
        viewModelScope.launch { AcceptFriendRequestAction(this@FriendViewModel, requestId).invoke() }
    }

    fun rejectRequest(requestId: Long) {
        viewModelScope.launch {
            _uiState.update { it.copy(loading = true, error = null, successMessage = null) }
            // On success, the list is patched locally instead of being reloaded from the server.
            rejectFriendRequestUseCase(requestId)
                .onSuccess {
                    // 在内存中将该申请标记为 REJECTED
                    _friendRequests.update { list ->
                        list.map { if (it.id == requestId) it.copy(status = FriendRequestStatus.REJECTED, updatedAt = System.currentTimeMillis()) else it }
                    }
                    // Runs only after a successful reject, never on failure.
                    FriendRequestBadgeHolder.clear()
                    _uiState.update { it.copy(loading = false, successMessage = "已拒绝好友申请") }
                }
                .onFailure { e ->
                    AppLogger.e(e, "[FriendViewModel] Reject friend request failed")
                    // Same fallback rule as for sending: a null or blank message is replaced by
                    // the fixed Chinese text.
                    _uiState.update { it.copy(loading = false, error = e.message?.takeIf { msg -> msg.isNotBlank() } ?: "拒绝好友申请失败，请稍后重试") }
                }
        }
    }

    /** 加载申请人资料（申请详情弹窗） */
    fun getUserInfo(userId: Long) {
        viewModelScope.launch { LoadUserDetailAction(this@FriendViewModel, userId).invoke() }
    }

    // ==================== 黑名单 ====================

    fun loadBlockedUsers() {
        // The blacklist is filled only through this call, never from the local friend collector in
        // init.
        viewModelScope.launch { loadBlockedUsersAction(this@FriendViewModel) }
    }

    fun unblockFriend(userId: Long) {
        // Runs in viewModelScope, so the unblock stops if the view model is cleared.
        viewModelScope.launch { UnblockFriendAction(this@FriendViewModel, userId).invoke() }
    }
}
