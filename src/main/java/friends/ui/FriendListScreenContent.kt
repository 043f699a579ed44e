/*
 * Captures every argument of ButtonComposables.friendListScreen, including its two changed masks
 * and its force flags, so that the call can be replayed later as a (Composer, Int) restart lambda.
 */
package friends.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

// Restart lambda that re-invokes friendListScreen with the captured arguments.
internal class FriendListScreenContent(
    val index: Int,
    val onBack: () -> Unit,
    val onRefresh: () -> Unit,
    val onAction: () -> Unit,
    val onLoadMore: () -> Unit,
    val isLoading: Boolean,
    val hasMore: Boolean,
    val items: List<Any>,
    val selectedTab: Int,
    val query: String,
    val isEnabled: Boolean,
    val listState: LazyListState,
    val onClear: () -> Unit,
    val onItemClick: (Any) -> Unit,
    val modifier: Modifier,
    val changedBits: Int,
    val changedBits2: Int,
    val forceFlags: Int,
) : Function2<androidx.compose.runtime.Composer, Int, Unit> {
    /**
     * The caller's changed value is ignored. Only the first mask gets bit 0 set to force the
     * rerun, while changedBits2 goes through updateChangedFlags without it, and forceFlags passes
     * through as captured.
     */
    override fun invoke(composer: Composer, changed: Int) {
        ButtonComposables.friendListScreen(
            index,
            onBack,
            onRefresh,
            onAction,
            onLoadMore,
            isLoading,
            hasMore,
            items,
            selectedTab,
            query,
            isEnabled,
            listState,
            onClear,
            onItemClick,
            modifier,
            composer,
            updateChangedFlags(changedBits or 1),
            updateChangedFlags(changedBits2),
            forceFlags,
        )
    }
}
