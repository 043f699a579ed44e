/*
 * Backs the moments screen's meetings. At start it loads the current user and the meeting list,
 * and it lets the user reply to a meeting or publish a new one. All changes go through _state,
 * either by compareAndSet loops or by update, and LoadCurrentUser, loadMeetingsLambda and
 * ReplyMeetingAction work on the same state. replyMeeting needs currentUser to be set first. A
 * non-null replyingMeetingId blocks further replies, and isMeetingSubmitting blocks a second
 * publish.
 */
package com.garvira.zone.app.presentation.moments

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.moments.LoadCurrentUser
import app.moments.MomentsUiState
import app.moments.ReplyMeetingAction
import app.moments.loadMeetingsLambda
import com.garvira.zone.app.data.upload.OSSUploadManager
import com.garvira.zone.app.domain.repository.IAuthRepository
import com.garvira.zone.app.domain.repository.ICreationRepository
import com.garvira.zone.app.domain.repository.IFriendRepository
import com.garvira.zone.app.domain.repository.IMeetingRepository
import com.garvira.zone.app.domain.repository.IMomentRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.AppLogger

@HiltViewModel
class MomentsViewModel @Inject constructor(
    private val momentRepository: IMomentRepository,
    private val creationRepository: ICreationRepository,
    internal val meetingRepository: IMeetingRepository,
    internal val authRepository: IAuthRepository,
    private val friendRepository: IFriendRepository,
    ossUploadManager: OSSUploadManager
) : ViewModel() {

    internal val _state = MutableStateFlow(MomentsUiState())
    val uiState: StateFlow<MomentsUiState> = _state.asStateFlow()

    init {
        // The user load and the first meeting load are launched side by side, so meetings may
        // arrive before currentUser is set.
        viewModelScope.launch(block = LoadCurrentUser(this))
        refresh(isPullToRefresh = true)
    }

    fun refresh(isPullToRefresh: Boolean) {
        viewModelScope.launch { loadMeetingsLambda(isPullToRefresh) }
    }

    fun clearMessage() {
        // Retries compareAndSet until no other change has replaced the state in between, so a
        // concurrent update is not lost.
        while (true) {
            val value = _state.value
            if (_state.compareAndSet(value, value.copy(error = null))) return
        }
    }

    /** 回复会议：参加或不参加 */
    fun replyMeeting(sessionId: Long, isUseful: Boolean) {
        val currentState = _state.value
        val currentUserId = currentState.currentUser?.id

        if (currentUserId == null) {
            while (true) {
                val value = _state.value
                // Without a user id no reply can be sent, so the user is asked to retry later and
                // nothing is launched.
                if (_state.compareAndSet(value, value.copy(error = "用户信息加载中，请稍后重试"))) break
            }
            return
        }

        // While replyingMeetingId is set, any further reply is dropped, for this meeting or any
        // other.
        if (currentState.replyingMeetingId != null) return

        // isUseful true maps to record type 1 and false to 2.
        val recordType = if (isUseful) 1 else 2

        // The user id is captured here, so the action gets the value checked above even if
        // currentUser changes meanwhile.
        viewModelScope.launch { ReplyMeetingAction(this@MomentsViewModel, sessionId, recordType, currentUserId)() }
    }

    /** 发起会议，成功后插入列表顶部再回调 [onSuccess] */
    fun publishMeeting(
        title: String,
        location: String,
        startTime: String,
        durationMinutes: Int,
        participantIds: List<Long>,
        onSuccess: () -> Unit
    ) {
        // The flag is set before the launch, so a second call made right after returns here
        // instead of creating a second meeting.
        if (_state.value.isMeetingSubmitting) return
        _state.update { it.copy(isMeetingSubmitting = true, error = null) }
        viewModelScope.launch {
            meetingRepository.createMeeting(title, location, startTime, durationMinutes, participantIds)
                .onSuccess { meeting ->
                    _state.update { it.copy(meetings = listOf(meeting) + it.meetings.filterNot { m -> m.id == meeting.id }, isMeetingSubmitting = false) }
                    onSuccess()
                }
                .onFailure { error ->
                    AppLogger.e(error, "[MomentsVM] Create meeting failed")
                    // The flag is cleared on failure too, so the user can submit again. The error
                    // falls back to the fixed text when the exception has no message.
                    _state.update { it.copy(isMeetingSubmitting = false, error = error.message ?: "发起会议失败") }
                }
        }
    }
}
