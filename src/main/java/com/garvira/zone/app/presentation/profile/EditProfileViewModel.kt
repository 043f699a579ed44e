/*
 * Keeps the edit-profile screen's state in one MutableStateFlow that the UI reads through state.
 * Loading, saving, QR fetching and contact-card sending are handed to helper routines, each given
 * this view model. The profile load is launched from init, so the placeholder state is only a
 * starting point. Actions either change state synchronously with update or launch work in
 * viewModelScope, which is cancelled when the view model is cleared.
 */
package com.garvira.zone.app.presentation.profile

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garvira.zone.app.data.upload.OSSUploadManager
import com.garvira.zone.app.domain.model.ConversationType
import com.garvira.zone.app.domain.model.Gender
import com.garvira.zone.app.domain.model.GroupRole
import com.garvira.zone.app.domain.repository.IAuthRepository
import com.garvira.zone.app.domain.repository.IConversationRepository
import com.garvira.zone.app.domain.repository.IGroupRepository
import com.garvira.zone.app.domain.repository.IMessageRepository
import com.garvira.zone.app.domain.repository.IUserRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.AppLogger
import app.profile.ui.EditProfileJob
import app.profile.ui.EditProfileUiState
import app.profile.ui.FetchQrCodeTask
import app.profile.ui.SendContactCardJob
import app.profile.ui.loadEditProfile
import app.profile.ui.saveProfileLambda
import com.garvira.zone.app.domain.model.Conversation

@HiltViewModel
class EditProfileViewModel @Inject constructor(
    @ApplicationContext internal val context: Context,
    internal val authRepository: IAuthRepository,
    internal val userRepository: IUserRepository,
    internal val conversationRepository: IConversationRepository,
    internal val messageRepository: IMessageRepository,
    private val groupRepository: IGroupRepository,
    internal val ossUploadManager: OSSUploadManager,
) : ViewModel() {
    
    internal val _state = MutableStateFlow(
        EditProfileUiState(
            "", Gender.UNKNOWN, "", "", "", "", "", null, null, false, false, false, false, null,
            false, emptyList(), null, null,
        )
    )
    val state: StateFlow<EditProfileUiState> = _state.asStateFlow()

    fun clearError() {
        _state.update { it.copy(error = null) }
    }

    /**
     * The nickname is checked against the state as it is now, and that same snapshot is passed to
     * the save routine, so edits made after the tap are not part of this save. A blank nickname,
     * such as three spaces, only sets an error. Otherwise isSaving is set before the coroutine
     * starts.
     */
    fun saveProfile() {
        val currentState = _state.value
        if (currentState.nickname.isBlank()) {
            _state.update { it.copy(error = "昵称不能为空") }
            return
        }
        _state.update { it.copy(isSaving = true) }
        viewModelScope.launch {
            saveProfileLambda(this@EditProfileViewModel, currentState) {}
        }
    }

    fun clearSuccess() {
        _state.update { it.copy(successMessage = null) }
    }

    init {
        viewModelScope.launch {
            loadEditProfile(this@EditProfileViewModel)
        }
    }

    /**
     * The conversation is looked up first in the state's list, then in the first value the
     * repository flow emits. If neither has it, or it is not a group, or it has no groupId, the
     * answer is true. For a group, a failed detail request logs, sets an error and returns false.
     * Otherwise private chat is allowed when the group setting permits it or the user is owner or
     * admin, and a refusal also writes an error into state.
     */
    internal suspend fun checkPrivateChatPermission(conversationId: Long): Boolean {
        val conversation = _state.value.allConversations
            .firstOrNull { it.id == conversationId }
            ?: conversationRepository.observeConversation(conversationId).first()
            ?: return true
        if (conversation.type != ConversationType.GROUP) return true
        val groupId = conversation.groupId ?: return true
        val groupResult = groupRepository.getGroupDetail(groupId)
        val groupError = groupResult.exceptionOrNull()
        if (groupError != null) {
            AppLogger.e(groupError, "[EditProfileVM] Failed to check group private chat permission")
            _state.update { 
                it.copy(error = "无法获取群权限，请稍后重试") 
            }
            return false
        }
        val group = groupResult.getOrThrow()
        if (group.settings.allowPrivateChat) return true
        // This suspends until a non-null auth info is emitted, so it can wait while no user is
        // signed in.
        val myUserId = authRepository.observeAuthInfo().filterNotNull().first().user.id
        // Role and ownerId are checked separately, so either one is enough to count as admin.
        val isAdmin = group.myRole == GroupRole.OWNER ||
                group.myRole == GroupRole.ADMIN ||
                group.ownerId == myUserId
        if (isAdmin) return true
        _state.update { 
            it.copy(error = "群成员私聊权限已关闭") 
        }
        return false
    }

    fun loadProfile() {
        // The profile itself is loaded in init; the QR screen only needs the payload on top.
        loadProfileIfMissing()
    }

    fun shareQrCode() {
        viewModelScope.launch {
            EditProfileJob(this@EditProfileViewModel)
        }
    }

    fun shareContactQrCode(conversation: Conversation) {
        // The dialog is hidden before the send starts, so it closes whatever the send's outcome.
        hideShareContactDialog()
        viewModelScope.launch {
            SendContactCardJob(this@EditProfileViewModel, conversation.id).run()
        }
    }

    fun hideShareContactDialog() {
        _state.update { it.copy(showShareContactDialog = false) }
    }

    /**
     * A call while a payload exists or isQrCodeLoading is true launches nothing.
     */
    fun loadProfileIfMissing() {
        val currentState = _state.value
        if (currentState.qrCodePayload != null || currentState.isQrCodeLoading) return
        viewModelScope.launch {
            FetchQrCodeTask(this@EditProfileViewModel)
        }
    }
}
