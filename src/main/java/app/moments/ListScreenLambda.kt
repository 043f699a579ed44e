/*
 * A function object that captures every argument of the creation list screen. When the Compose
 * runtime calls it with a Composer, it forwards those arguments to creationList.
 */
package app.moments

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.pullrefresh.PullRefreshState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

class ListScreenLambda(
    val items: List<SquareDrawItem>,
    val refreshing: Boolean,
    val isRefreshing: Boolean,
    val isLoadingMore: Boolean,
    val listState: LazyListState,
    val pullRefreshState: PullRefreshState,
    val onClickItem: (SquareDrawItem) -> Unit,
    val onLongClickItem: (SquareDrawItem) -> Unit,
    val changedFlags: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        creationList(
            items,
            refreshing,
            isRefreshing,
            isLoadingMore,
            listState,
            pullRefreshState,
            onClickItem,
            onLongClickItem,
            composer,
            updateChangedFlags(changedFlags or 1)
        )
    }
}
