/*
 * Sends one RSVP reply through the view model's meeting repository and mirrors the outcome into
 * its state flow. On success, only the current user's member entry in the matching meeting gets
 * the accepted value. On failure, the error is logged and its message is stored. It suspends, so
 * it must run from a coroutine.
 */
package app.moments

import logging.AppLogger
import com.garvira.zone.app.domain.model.Meeting
import com.garvira.zone.app.domain.model.MeetingMember
import com.garvira.zone.app.presentation.moments.MomentsViewModel
import kotlinx.coroutines.flow.update

/**
 * Handler class for reply meeting action.
 */
internal class ReplyMeetingAction(
    private val viewModel: MomentsViewModel,
    private val id: Long,
    private val accepted: Int,
    private val currentUserId: Long?
) {
    suspend operator fun invoke() {
        val uiState = viewModel._state
        // replyingMeetingId is set to the id before the request and reset to null on both success
        // and failure.
        uiState.update { state -> state.copy(replyingMeetingId = id, error = null) }
        // The Result decides the branch: success runs the block below and failure runs onFailure,
        // never both.
        val result = viewModel.meetingRepository.replyMeeting(id, accepted)
        if (result.isSuccess) {
            uiState.update { state ->
                val userId: Long = currentUserId!!
                state.copy(
                    meetings = state.meetings.map { meeting: Meeting ->
                        if (meeting.id == id) {
                            meeting.copy(
                                members = meeting.members.map { member: MeetingMember ->
                                    if (member.userId == userId) member.copy(rsvpStatus = accepted)
                                    else member
                                }
                            )
                        } else meeting
                    },
                    replyingMeetingId = null,
                    error = null
                )
            }
        }
        result.onFailure { error ->
            AppLogger.e(error, "[MomentsVM] Reply meeting failed")
            uiState.update { state -> state.copy(replyingMeetingId = null, error = error.message ?: "操作失败") }
        }
    }
}
