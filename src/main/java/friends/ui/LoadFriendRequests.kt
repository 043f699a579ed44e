/*
 * Loads one page of 20 friend requests for the signed-in user's tenant into FriendViewModel. It
 * sets the loading flags in _uiState, waits for the first non-null auth info, then hands each
 * emission to a FriendRequestCollector built from isRefresh, the view model and page. Both error
 * paths clear both loading flags and store the exception message in error.
 */
package friends.ui

import com.garvira.zone.app.presentation.friends.FriendViewModel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import logging.AppLogger

/**
 * 加载好友申请列表（分页）
 */
internal suspend fun FriendViewModel.loadFriendRequests(page: Int, isRefresh: Boolean) {
    try {
        // The full-screen loading flag is set on refresh only when _friendRequests is empty.
        val hasAnyData = _friendRequests.value.isNotEmpty()
        
        _uiState.update {
            if (isRefresh) {
                it.copy(
                    friendRequestsLoading = !hasAnyData,
                    friendRequestsLoadingMore = false,
                    error = null
                )
            } else {
                // A page append raises only friendRequestsLoadingMore, which
                // loadMoreFriendRequests checks before starting another page.
                it.copy(
                    friendRequestsLoadingMore = true,
                    error = null
                )
            }
        }

        // Suspends until auth info is non-null, and the loading flags set above stay on while it
        // waits.
        val authInfo = authRepository.observeAuthInfo().filterNotNull().first()
        val user = authInfo.user

        getFriendRequestsUseCase(
            tenantId = authInfo.tenant.id,
            userId = user.id,
            page = page,
            pageSize = 20
        ).catch { e ->
            _uiState.update { it.copy(
                friendRequestsLoading = false,
                friendRequestsLoadingMore = false,
                error = e.message
            ) }
        }.collect(FriendRequestCollector(isRefresh, this, page))
    } catch (e: Exception) {
        // Handles exceptions thrown outside the flow, such as those from reading auth info, which
        // the flow's catch does not see.
        AppLogger.e(e, "[FriendViewModel] Load friend requests error")
        _uiState.update { it.copy(
            friendRequestsLoading = false,
            friendRequestsLoadingMore = false,
            error = e.message
        ) }
    }
}
