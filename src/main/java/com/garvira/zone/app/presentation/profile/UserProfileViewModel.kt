/*
 * Shows another user's profile, with the id taken from the "userId" navigation argument. Init
 * collects the tenant's conversations into state, marks loading, starts the profile load and loads
 * the current user's own id and nickname. Actions such as chatting, friend requests, deletion and
 * sharing a card run helpers from app.profile.ui that are handed this ViewModel and use its
 * internal repositories and state. checkPrivateChatPermission gates private chat that starts from
 * a group. navigateToChat and navigateBack are one-shot events that the screen resets through the
 * clear methods.
 */
package com.garvira.zone.app.presentation.profile

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.profile.ui.ConversationCreator
import app.profile.ui.CurrentProfileLoader
import app.profile.ui.DeleteFriendJob
import app.profile.ui.SendContactCardAction
import app.profile.ui.UserProfileUiState
import app.profile.ui.loadUserProfile
import app.profile.ui.sendFriendRequest as sendFriendRequestJob
import com.garvira.zone.app.domain.model.ConversationType
import com.garvira.zone.app.domain.repository.IAuthRepository
import com.garvira.zone.app.domain.repository.IConversationRepository
import com.garvira.zone.app.domain.repository.IFriendRepository
import com.garvira.zone.app.domain.repository.IGroupRepository
import com.garvira.zone.app.domain.repository.IMessageRepository
import com.garvira.zone.app.domain.repository.IUserRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.AppLogger

/**
 * User Profile ViewModel
 */
@HiltViewModel
class UserProfileViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    internal val userRepository: IUserRepository,
    internal val friendRepository: IFriendRepository,
    internal val conversationRepository: IConversationRepository,
    private val groupRepository: IGroupRepository,
    internal val messageRepository: IMessageRepository,
    internal val authRepository: IAuthRepository
) : ViewModel() {

    /**
     * A missing argument gives 0L, which every later lookup then uses as the user id.
     */
    internal val userId: Long = savedStateHandle.get<Long>("userId") ?: 0L

    internal val _uiState = MutableStateFlow(UserProfileUiState())
    val uiState = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            // Waits for the first signed-in auth info to get the tenant; the conversation list
            // stays empty until then.
            val tenantId = authRepository.observeAuthInfo().filterNotNull().first().tenant.id
            conversationRepository.observeConversations(tenantId).collect { conversations ->
                _uiState.update { it.copy(allConversations = conversations) }
            }
        }
        // Loading is marked before the load starts, so the screen never shows an empty profile as
        // if it had finished.
        _uiState.update { it.copy(isLoading = true, error = null) }
        loadUserProfile()
        // 当前用户的 ID 与昵称（好友申请默认留言）
        viewModelScope.launch { CurrentProfileLoader(this@UserProfileViewModel).load() }
    }

    /**
     * 检查群聊私聊权限
     */
    suspend fun checkPrivateChatPermission(conversationId: Long): Boolean {
        // 如果是群聊，检查权限
        val conversation = _uiState.value.allConversations.find { it.id == conversationId }
            ?: conversationRepository.observeConversation(conversationId).first()

        // Any conversation that is not a group, including one found in neither source (null),
        // falls through to the final true.
        if (conversation?.type == ConversationType.GROUP) {
            // 从会话中获取正确的groupId
            val groupId = conversation?.groupId ?: return true
            // 检查群聊是否允许私聊
            val groupResult = groupRepository.getGroupDetail(groupId)
            // onFailure is inline, so the return false inside it leaves checkPrivateChatPermission
            // itself.
            groupResult.onFailure { error ->
                AppLogger.e(error, "[UserProfileVM] Failed to check group private chat permission")
                _uiState.update { it.copy(error = "无法获取群权限，请稍后重试") }
                return false
            }
            // This cannot throw, because a failure has already returned above.
            val group = groupResult.getOrThrow()
            if (!group.settings.allowPrivateChat) {
                // 群聊不允许私聊，检查是否成员是群主/管理员
                val authInfo = authRepository.observeAuthInfo().filterNotNull().first()
                val currentUserId = authInfo.user.id
                // Example: with allowPrivateChat off, myRole MEMBER and ownerId different from the
                // current user, none of these hold, so the error is set and the result is false.
                if (group.myRole == com.garvira.zone.app.domain.model.GroupRole.OWNER ||
                    group.myRole == com.garvira.zone.app.domain.model.GroupRole.ADMIN ||
                    group.ownerId == currentUserId
                ) {
                    // 群主或管理员可以私聊
                    return true
                }
                _uiState.update { it.copy(error = "群成员私聊权限已关闭") }
                return false
            }
        }
        // Groups that allow private chat, and all non-group conversations, pass.
        return true
    }

    /**
     * Load user profile: the cached user first, then the server (LoadUserProfileJob)
     */
    private fun loadUserProfile() {
        // Passing the ViewModel picks the imported app.profile.ui loadUserProfile, not this
        // private no-argument method, so the call does not recurse.
        viewModelScope.launch { loadUserProfile(this@UserProfileViewModel) }
    }

    /**
     * 获取或创建与该用户的单聊会话
     */
    internal suspend fun loadConversation() {
        // On success only conversationId is stored; on failure it keeps its previous value and the
        // error is only logged.
        val result = conversationRepository.getOrCreateSingleConversation(0, userId)
        if (result.isSuccess) {
            val conversation = result.getOrThrow()
            _uiState.update {
                it.copy(
                    conversationId = conversation.id
                )
            }
        }
        result.onFailure { error ->
            AppLogger.e(error, "[UserProfileVM] Failed to load conversation for user $userId")
        }
    }

    /** 发起聊天：会话已就绪时直接跳转，否则先获取或创建单聊会话 */
    fun navigateToChat() {
        viewModelScope.launch {
            // The creator may fill conversationId, which the next line reads once it returns.
            ConversationCreator(this@UserProfileViewModel).create()
            // A conversationId that is still null emits no navigation event.
            _uiState.value.conversationId?.let { id -> _uiState.update { it.copy(navigateToChat = id) } }
        }
    }

    /**
     * Resets the one-shot event after the screen has navigated.
     */
    fun clearNavigateToChat() {
        _uiState.update { it.copy(navigateToChat = null) }
    }

    fun clearNavigateBack() {
        _uiState.update { it.copy(navigateBack = false) }
    }

    fun sendFriendRequest(message: String?) {
        // The flag is set before the request launches so the UI shows sending at once.
        _uiState.update { it.copy(isSendingRequest = true) }
        viewModelScope.launch { sendFriendRequestJob(this@UserProfileViewModel, message) }
    }

    fun deleteFriend() {
        viewModelScope.launch { DeleteFriendJob(this@UserProfileViewModel).run() }
    }

    /**
     * The dialog opens and closes only through this flag in uiState.
     */
    fun setShowShareContactDialog(show: Boolean) {
        _uiState.update { it.copy(showShareContactDialog = show) }
    }

    fun dismissShareContactDialog() {
        _uiState.update { it.copy(showShareContactDialog = false) }
    }

    /** 把该用户的名片发送到选中的会话 */
    fun handleShareContact(conversationId: Long) {
        // The target conversation comes from the share dialog; the card sent is for this profile's
        // user.
        viewModelScope.launch { SendContactCardAction(this@UserProfileViewModel, conversationId) }
    }
}
