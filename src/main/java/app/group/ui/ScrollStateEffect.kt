package app.group.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import app.chat.ui.ScrollStateProbe
import com.garvira.zone.app.presentation.group.GroupViewModel
import kotlinx.coroutines.flow.distinctUntilChanged

private suspend fun scrollStateEffect(
    listState: LazyListState,
    viewModel: GroupViewModel,
    messages: State<List<*>>,
    hasMore: State<Boolean>,
    isLoading: State<Boolean>,
    isError: State<Boolean>
) {
    // The flow emits the last visible index, or -1 when nothing is visible. Because of
    // distinctUntilChanged, the collector receives only indexes that differ from the previous one.
    snapshotFlow(ScrollStateProbe(listState, 2)).distinctUntilChanged().collect(
        ScrollLoadCollector(
            viewModel,
            messages,
            hasMore,
            isLoading,
            isError
        )
    )

}
