package app.moments

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import com.garvira.zone.app.domain.model.User
import chat.components.DialogSlotLambda
import chat.components.LazyItemContent

private class MeetingListContent(
    private val meetings: List<MeetingUiModel>,
    private val isLoading: Boolean,
    private val user: User,
    private val onMeetingClick: (MeetingUiModel) -> Unit,
    private val onLoadMore: (Long) -> Unit,
    private val selectedId: Long?,
    private val expandedId: MutableState<Long?>,
    private val showEmpty: Boolean,
    private val canLoadMore: Boolean
) : Function1<LazyListScope, Unit> {
    override operator fun invoke(scope: LazyListScope) {
        if (meetings.isEmpty()) {
            // Single placeholder item shown only while the list is empty, given the loading flag.
            scope.item { DialogSlotLambda(isLoading) }
        }
        // Keys by id so row state follows its meeting; duplicate ids would crash the list.
        scope.items(meetings, key = { it.id }) { meeting ->
            LazyItemContent(meeting, user, onMeetingClick, onLoadMore, selectedId, expandedId)
        }
        if (meetings.isNotEmpty()) {
            // Footer appears only when meetings exist.
            scope.item("meeting-load-more") {
                MeetingLoadMoreFooter(showEmpty, canLoadMore)
        }
    }
}
}
