/*
 * Backs the conversation settings screen with one StateFlow of ConversationSettingsUiState plus
 * mutable tracking fields for the loaded conversation, user, peer and group. loadConversation
 * resets those fields, cancels the group, permission and members jobs, looks up the current user
 * id and starts a long-running observer of the conversation. The toggles write the new value into
 * the state first and then launch their work. Most actions pass this ViewModel, often with an
 * integer code, to helper objects that share its state and repositories. A companion function
 * derives group management rights from a state snapshot.
 */
package com.garvira.zone.app.presentation.conversation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.garvira.zone.app.data.remote.api.UserApi
import com.garvira.zone.app.domain.model.ConversationType
import com.garvira.zone.app.domain.model.GroupRole
import com.garvira.zone.app.domain.repository.IAuthRepository
import com.garvira.zone.app.domain.repository.IConversationRepository
import com.garvira.zone.app.domain.repository.IFriendRepository
import com.garvira.zone.app.domain.repository.IGroupRepository
import com.garvira.zone.app.domain.repository.IMessageRepository
import com.garvira.zone.app.domain.repository.IUserRepository

import app.conversation.ui.ConversationSettingsActionsLambda
import app.conversation.ui.ConversationSettingsUiState
import app.conversation.ui.ObserveConversationCoroutine
import app.conversation.ui.CloseShareContactDialogReference
import app.conversation.ui.PinConversationToggle
import app.conversation.ui.SettingsActionHandler
import app.conversation.ui.SettingsToggleAction
import app.conversation.ui.SubmitReportAction
import app.conversation.ui.ToggleBlockCoroutine
import app.conversation.ui.muteToggle
import androidx.compose.runtime.mutableStateOf
import com.garvira.zone.app.data.remote.TokenManager
import com.garvira.zone.app.domain.model.FriendStatus
import com.garvira.zone.app.domain.model.Group

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import logging.AppLogger

/**
 * 会话设置 ViewModel。
 */
@HiltViewModel
class ConversationSettingsViewModel @Inject constructor(
    internal val conversationRepository: IConversationRepository,
    internal val groupRepository: IGroupRepository,
    internal val friendRepository: IFriendRepository,
    internal val authRepository: IAuthRepository,
    internal val messageRepository: IMessageRepository,
    internal val userRepository: IUserRepository,
    internal val userApi: UserApi,
) : ViewModel() {

    /**
     * Starts from null, zero, false and empty defaults; elsewhere a currentUserId of 0 is treated
     * as not yet known.
     */
    internal val _uiState = MutableStateFlow(
        ConversationSettingsUiState(
            null, 0L, false, false, false, null, false, false, false, null, null, false, false,
            emptyList(), null, emptyList(), null, 0,
        )
    )
    val uiState: StateFlow<ConversationSettingsUiState> = _uiState.asStateFlow()

    // ── 内部跟踪状态 ─────────────────────────────────────────────────────────

    internal var conversationId: Long = 0L
    /**
     * These cached ids are reset to null at the start of loadConversation, so ids from the
     * previous conversation are not reused.
     */
    internal var cachedUserId: Long? = null
    internal var cachedPeerUserId: Long? = null
    internal var cachedGroupId: Long? = null
    internal var loadingJoinRequestsGroupId: Long? = null

    // Cancellable sub-flow jobs — must be cancelled before starting new ones.
    internal var groupJob: Job? = null
    internal var permissionJob: Job? = null
    internal var membersJob: Job? = null
    /**
     * Unlike the other jobs it is private, and loadConversation uses it to detect a repeated call
     * for the same id.
     */
    private var loadJob: Job? = null

    // ── 公开方法 ─────────────────────────────────────────────────────────────

    /**
     * 检查群成员的私聊权限。
     * 返回 true 表示可以发起私聊。
     */
    suspend fun checkPrivateChatPermission(conversationId: Long): Boolean {
        // Prefers the already loaded conversation list and falls back to the first emission of the
        // repository flow only when the id is not found there.
        val conversation = _uiState.value.allConversations.find { it.id == conversationId }
            ?: conversationRepository.observeConversation(conversationId).first()
        // Non-group conversations are allowed, and so is a null conversation, because its null
        // type is not GROUP.
        if (conversation?.type != ConversationType.GROUP) return true
        // A group conversation without a group id is also allowed.
        val groupId = conversation.groupId ?: return true
        val result = groupRepository.getGroupDetail(groupId)
        result.onSuccess { info ->
            if (!info.settings.allowPrivateChat) {
                // Uses the cached currentUserId unless it is still 0; in that case it waits for
                // the first non-null auth info.
                val currentUserId = _uiState.value.currentUserId
                    .takeIf { it != 0L }
                    ?: authRepository.observeAuthInfo()
                        .filterNotNull()
                        .first().user.id
                // An owner or admin role, or matching the recorded owner id, bypasses the group's
                // disabled private chat.
                val isOwnerOrAdmin = info.myRole == GroupRole.OWNER ||
                    info.myRole == GroupRole.ADMIN ||
                    info.ownerId == currentUserId
                // These returns leave checkPrivateChatPermission itself, which is possible because
                // Result.onSuccess and onFailure are inline.
                if (isOwnerOrAdmin) return true
                _uiState.update { it.copy(error = "群成员私聊权限已关闭") }
                return false
            }
            return true
        }.onFailure { error ->
            AppLogger.e(error, "[SettingsVM] Failed to check group private chat permission")
            // When the group lookup fails, the user sees a retry message and private chat is
            // refused.
            _uiState.update { it.copy(error = "无法获取群权限，请稍后重试") }
            return false
        }
        return false
    }

    fun togglePinned() {
        // The flipped value is written to the state before the background work starts, so the
        // switch changes at once.
        val newValue = !_uiState.value.isPinned
        _uiState.update { it.copy(isPinned = newValue) }
        // PinConversationToggle is passed directly as the coroutine block, with the new value
        // already computed.
        viewModelScope.launch(block = PinConversationToggle(this, newValue))
    }

    fun toggleMuted() {
        val newValue = !_uiState.value.isMuted
        _uiState.update { it.copy(isMuted = newValue) }
        viewModelScope.launch { muteToggle(newValue) }
    }

    fun toggleBlockUser() {
        // Does nothing unless a conversation with a peer user id is loaded.
        val conv = _uiState.value.conversation ?: return
        val peerUserId = conv.peerUserId ?: return
        // The blocked flag is read at call time, before launching, and passed to the helper.
        val isCurrentlyBlocked = _uiState.value.isBlocked
        viewModelScope.launch {
            ToggleBlockCoroutine(isCurrentlyBlocked, this@ConversationSettingsViewModel, peerUserId)()
        }
    }

    fun loadConversation(conversationId: Long) {
        // A repeated call for the same id is ignored while its observer is active; a new id, or a
        // finished or cancelled job, restarts the whole load.
        if (this.conversationId == conversationId && loadJob?.isActive == true) return

        this.conversationId = conversationId
        cachedUserId = null
        cachedPeerUserId = null
        cachedGroupId = null
        // Cancelling the sub-flow jobs first stops the previous conversation's loaders from
        // writing into the new state.
        groupJob?.cancel()
        permissionJob?.cancel()
        membersJob?.cancel()
        _uiState.update { it.copy(isLoading = true) }

        // This user lookup is not stored in any job, so loading another conversation does not
        // cancel it.
        viewModelScope.launch {
            // filterNotNull plus firstOrNull waits for signed-in auth info; if the flow completes
            // without any, cachedUserId stays null and currentUserId keeps its old value.
            val authInfo = authRepository.observeAuthInfo().filterNotNull().firstOrNull()
            cachedUserId = authInfo?.user?.id
            authInfo?.user?.id?.let { userId ->
                _uiState.update { it.copy(currentUserId = userId) }
            }
        }

        // The old observer is cancelled only here, after the early-return check above has read its
        // state.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // Each emission of the conversation updates the state and restarts the group or
            // friend loaders for the latest data (StateEventCollector, branch 1).
            ObserveConversationCoroutine(this@ConversationSettingsViewModel, conversationId)()
        }
    }

    internal fun updateGroupInfo(group: Group?) {
        // A null group is ignored, so existing groupInfo is kept rather than cleared.
        if (group != null) _uiState.update { it.copy(groupInfo = group) }
    }

    fun clearError() {
        _uiState.update { it.copy(error = null) }
    }

    /** 关闭「拉黑」开关时直接取消拉黑，打开时由界面先确认 */
    fun onSwitchTurnedOff() = toggleBlockUser()

    /**
     * These three calls into ConversationSettingsActionsLambda differ only in the integer code,
     * and each call gets a new state holder set to true.
     */
    fun clearHistory() = ConversationSettingsActionsLambda(0, this, mutableStateOf(true))()

    fun leaveGroup() = ConversationSettingsActionsLambda(1, this, mutableStateOf(true))()

    fun deleteFriend() = ConversationSettingsActionsLambda(2, this, mutableStateOf(true))()

    /**
     * SettingsActionHandler follows the same pattern; codes 1 to 4 differ per method, and the text
     * is passed through unchanged.
     */
    fun updateAnnouncement(text: String) = SettingsActionHandler(this, mutableStateOf(true), 1)(text)

    fun updateRemark(remark: String) = SettingsActionHandler(this, mutableStateOf(true), 2)(remark)

    fun updateGroupName(name: String) = SettingsActionHandler(this, mutableStateOf(true), 3)(name)

    fun updateGroupDescription(description: String) = SettingsActionHandler(this, mutableStateOf(true), 4)(description)

    /** 把对端名片发到 targetConversationId */
    fun sendContactCard(targetConversationId: Long) = SettingsToggleAction(this, 6)(targetConversationId)

    fun closeShareContactDialog() = CloseShareContactDialogReference(this)()

    /**
     * Same as loadConversation, including its same-id guard.
     */
    fun selectConversation(conversationId: Long) = loadConversation(conversationId)

    /** 举报当前会话；补充说明不为空时附在原因之后 */
    fun reportConversation(reason: String, details: String) {
        val conv = _uiState.value.conversation ?: return
        // Blank details leave only the reason; otherwise, for example, reason "spam" with details
        // "ads" gives "spam: ads".
        val text = if (details.isBlank()) reason else "$reason: $details"
        viewModelScope.launch {
            // The report carries the kind "conversation", the conversation id, the text and the
            // lowercased type name, so GROUP becomes "group".
            SubmitReportAction(this@ConversationSettingsViewModel, "conversation", conv.id, text, conv.type.name.lowercase())(this)
        }
    }

    companion object {
        /**
         * 从 uiState 中判断当前用户是否有群管理权限。
         */
        fun hasManagePermission(state: ConversationSettingsUiState): Boolean {
            // Checks only the given snapshot and loads nothing; without a conversation the answer
            // is false.
            val conv = state.conversation ?: return false
            val groupInfo = state.groupInfo
            // Only group conversations can grant management rights.
            if (conv.type != ConversationType.GROUP) return false
            if (groupInfo != null && groupInfo.myRole == GroupRole.OWNER) return true
            // The owner id match is skipped while currentUserId is 0, so an unknown user cannot
            // match a zero owner id.
            if (state.currentUserId != 0L && groupInfo != null && groupInfo.ownerId == state.currentUserId) return true
            if (groupInfo != null && groupInfo.myRole == GroupRole.ADMIN) return true
            // As a last step, the member list is searched for the current user with an owner or
            // admin role, which still works when groupInfo is null.
            if (state.groupMembers.any {
                it.userId == state.currentUserId && (it.role == GroupRole.OWNER || it.role == GroupRole.ADMIN)
            }) return true
            return false
        }
    }
}
