/*
 * Starts loading the next page of friend requests in viewModelScope, unless a load is already
 * running or there are no more pages.
 */
package friends.ui

import androidx.lifecycle.viewModelScope
import com.garvira.zone.app.presentation.friends.FriendViewModel
import kotlinx.coroutines.launch

/**
 * 加载更多好友申请
 */
private suspend fun FriendViewModel.loadMoreFriendRequests() {
    val state = _uiState.value
    if (state.friendRequestsLoading || state.friendRequestsLoadingMore || !state.friendRequestsHasMore) {
        return
    }

    // If page 3 is the last one loaded, this requests page 4.
    val nextPage = state.friendRequestsPage + 1
    viewModelScope.launch {
        loadFriendRequests(nextPage, isRefresh = false)
    }
}
