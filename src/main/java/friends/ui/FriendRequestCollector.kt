package friends.ui

import com.garvira.zone.app.domain.model.FriendRequest
import com.garvira.zone.app.presentation.friends.FriendViewModel
import logging.AppLogger
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/** Flow collector that stores a loaded page of friend requests in the [FriendViewModel]. */
class FriendRequestCollector(
    val replace: Boolean,
    val viewModel: FriendViewModel,
    val page: Int,
) : FlowCollector<List<FriendRequest>> {

    override suspend fun emit(value: List<FriendRequest>) {
        // Old entries come before the new page, so an existing request wins over a later duplicate
        // with the same id.
        val merged =
            if (replace) value
            else {
                // Append the new page, keeping only the first request for each id
                val seen = HashSet<Long>()
                (viewModel._friendRequests.value + value).filterTo(mutableListOf()) { seen.add(it.id) }
            }
        viewModel._friendRequests.value = merged
        viewModel._uiState.update {
            // A page counts as full at 20 items. hasMore uses the raw page size, so 20 items that
            // are all duplicates still keep paging on.
            it.copy(friendRequestsLoading = false, friendRequestsLoadingMore = false, friendRequestsHasMore = value.size >= 20, friendRequestsPage = page)
        }
        AppLogger.d("[FriendViewModel] Loaded ${value.size} friend requests, page=$page")
    }
}
