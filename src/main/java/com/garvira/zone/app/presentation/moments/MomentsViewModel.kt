package com.garvira.zone.app.presentation.moments

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.moments.LoadCurrentUser
import app.moments.LoadMeetingsLambda
import moments.MomentsUiState
import app.moments.ReplyMeetingAction
import app.state.GroupStateSource
import state.createMutableStateFlow
import com.garvira.zone.app.data.upload.OSSUploadManager
import com.garvira.zone.app.domain.repository.IAuthRepository
import com.garvira.zone.app.domain.repository.ICreationRepository
import com.garvira.zone.app.domain.repository.IFriendRepository
import com.garvira.zone.app.domain.repository.IMeetingRepository
import com.garvira.zone.app.domain.repository.IMomentRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class MomentsViewModel @Inject constructor(
    private val momentRepository: IMomentRepository,
    private val creationRepository: ICreationRepository,
    private val meetingRepository: IMeetingRepository,
    private val authRepository: IAuthRepository,
    private val friendRepository: IFriendRepository,
    ossUploadManager: OSSUploadManager
) : ViewModel() {

    private val _uiState = createMutableStateFlow(MomentsUiState())
    val uiState: GroupStateSource<MomentsUiState> = GroupStateSource(_uiState)

    init {
        // The current user loads alongside the meetings. publishMoment is refused until
        // currentUser is filled.
        viewModelScope.launch(block = LoadCurrentUser(this))
        refresh(isPullToRefresh = true)
    }

    fun refresh(isPullToRefresh: Boolean) {
        viewModelScope.launch(block = LoadMeetingsLambda(this, isPullToRefresh))
    }

    fun clearMessage() {
        // Retries until the copy is written over the exact value it was built from, so a
        // concurrent update to another field is not lost.
        while (true) {
            val value = _uiState.value
            if (_uiState.compareAndSet(value, value.copy(message = null))) return
        }
    }

    fun publishMoment(sessionId: Long, isUseful: Boolean) {
        val currentState = _uiState.value
        val currentUserId = currentState.currentUser?.id

        // With no user loaded yet, nothing is sent. A retry message is posted through the same
        // compare-and-set loop instead.
        if (currentUserId == null) {
            while (true) {
                val value = _uiState.value
                if (_uiState.compareAndSet(value, value.copy(message = "用户信息加载中，请稍后重试"))) break
            }
            return
        }

        // Ignored while a reply is already in flight, so one meeting gets one reply at a time.
        if (currentState.replyingMeetingId != null) return

        // Record type 1 marks useful, and 2 marks everything else.
        val recordType = if (isUseful) 1 else 2

        viewModelScope.launch(block = ReplyMeetingAction(this, sessionId, recordType, currentUserId))
    }
}
