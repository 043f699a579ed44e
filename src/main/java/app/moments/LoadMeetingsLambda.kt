/*
 * Loads one page of the user's meetings into MomentsViewModel state, either starting over at page
 * 1 or appending the next page. Loading flags are raised before the repository call and cleared on
 * both success and failure, so the UI never stays stuck loading.
 */
package app.moments

import logging.AppLogger
import com.garvira.zone.app.presentation.moments.MomentsViewModel
import kotlinx.coroutines.flow.update

internal suspend fun MomentsViewModel.loadMeetingsLambda(refresh: Boolean) {
    // The stored page advances only on success, so after a failed load-more the same page is
    // requested again; for example, meetingsPage 3 asks for page 4.
    val page = if (refresh) 1 else _state.value.meetingsPage + 1
    _state.update {
        if (refresh) it.copy(
            isMeetingsLoading = true,
            meetingsHasMore = true,
            error = null
        ) else it.copy(isMeetingsLoadingMore = true, error = null)
    }
    meetingRepository.getMyMeetings(page = page, pageSize = 20)
        .onSuccess { newMeetings ->
        _state.update { s ->
            val updated = if (refresh) newMeetings else {
                (s.meetings + newMeetings).distinctBy { it.id }
            }
            // A refresh always counts as progress; a further page only if it added new meetings
            val grew = refresh || updated.size > s.meetings.size
            // hasMore needs a full page of 20 and growth; for example, a further page of 20
            // meetings that were all already present leaves the size unchanged and stops paging.
            s.copy(
                meetings = updated,
                isMeetingsLoading = false,
                isMeetingsLoadingMore = false,
                meetingsHasMore = newMeetings.size >= 20 && grew,
                meetingsPage = page,
                error = null
                )
            }
        }.onFailure { exception ->
        AppLogger.e(exception, "[MomentsVM] Load meetings failed")
        _state.update {
            it.copy(
                isMeetingsLoading = false,
                isMeetingsLoadingMore = false,
                error = exception.message ?: "加载会议失败"
            )
        }
    }
}
