/*
 * Fills a lazy list with the meeting feed: a placeholder when there are no meetings, one card per
 * meeting, and a load-more footer after a non-empty list. A card is Organizer only when the user's
 * id equals the meeting's organizerId, and a null user always counts as Guest. Its accept, reject
 * and click actions call back with that meeting.
 */
package app.moments

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import com.garvira.zone.app.domain.model.User
import com.garvira.zone.app.domain.model.Meeting

internal class MeetingListContent(
    private val meetings: List<Meeting>,
    private val isLoading: Boolean,
    private val user: User?,
    private val onMeetingClick: (Meeting) -> Unit,
    private val onReply: (Meeting, Boolean) -> Unit,
    private val selectedId: Long?,
    private val expandedId: MutableState<Long?>,
    private val showEmpty: Boolean,
    private val canLoadMore: Boolean
) : Function1<LazyListScope, Unit> {
    override operator fun invoke(scope: LazyListScope) {
        if (meetings.isEmpty()) {
            // With isLoading true the placeholder shows the loading text, otherwise the
            // no-meetings text.
            scope.item { EmptyMeetingState(if (isLoading) "会议加载中..." else "暂无会议") }
        }
        // Items are keyed by meeting id, so ids must be unique; Compose rejects duplicate keys.
        scope.items(meetings, key = { it.id }) { meeting ->
            // Replies are off while one is being sent (selectedId is the meeting being replied to).
            MeetingCard(
                detail = meeting.buildMeetingDetail(user),
                role = if (user != null && user.id == meeting.organizerId) MeetingRole.Organizer else MeetingRole.Guest,
                rsvpStatus = meeting.findRsvpStatus(user),
                onReject = { onReply(meeting, false) },
                onAccept = { onReply(meeting, true) },
                onClick = { onMeetingClick(meeting) },
                enabled = selectedId == null,
            )
        }
        if (meetings.isNotEmpty()) {
            scope.item("meeting-load-more") {
                MeetingLoadMoreFooter(showEmpty, canLoadMore)
        }
    }
}
}
