package app.group.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import com.garvira.zone.app.presentation.group.GroupViewModel
import kotlinx.coroutines.flow.distinctUntilChanged

private suspend fun scrollStateEffect(
    listState: LazyListState,
    viewModel: GroupViewModel,
    isNearBottom: State<Boolean>,
    isScrolling: State<Boolean>,
    hasMore: State<Boolean>,
    step: State<Boolean>
) {
    // Example: with 20 items and last visible index 17, isNearBottom is true because 17 >= 20 - 3.
    // When nothing is visible, both flags are false. Because of distinctUntilChanged, the
    // collector receives only probes that differ from the previous one.
    snapshotFlow {
        ScrollStateProbe(
            isNearBottom = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.let { lastVisible ->
                lastVisible.index >= (listState.layoutInfo.totalItemsCount - 3)
            } ?: false,
            isScrolling = listState.isScrollInProgress,
            itemsCount = listState.layoutInfo.totalItemsCount,
            hasMoreItems = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.let { li ->
                li.index + 1 < listState.layoutInfo.totalItemsCount
            } ?: false
        )
    }.distinctUntilChanged().collect(
        ScrollLoadCollector(
            viewModel = viewModel,
            isNearBottom = isNearBottom,
            isScrolling = isScrolling,
            hasMore = hasMore,
            step1500 = step
        )
    )

}
