/*
 * Accepts one friend request. It first puts the view model's UI state into loading, then calls the
 * accept use case. On success it marks the matching request ACCEPTED in memory, clears the badge
 * cache and shows a success message; on failure it logs the error and shows it.
 */
package friends.ui

import logging.AppLogger
import com.garvira.zone.app.data.remote.FriendRequestBadgeHolder
import com.garvira.zone.app.domain.model.FriendRequestStatus
import com.garvira.zone.app.presentation.friends.FriendViewModel
import kotlinx.coroutines.flow.update

internal class AcceptFriendRequestAction(
    private val viewModel: FriendViewModel,
    private val requestId: Long,
) {
    suspend operator fun invoke() {
        // Earlier error and success messages are cleared here, so a stale message cannot show
        // during this attempt.
        viewModel._uiState.update { it.copy(loading = true, error = null, successMessage = null) }
        viewModel.acceptFriendRequestUseCase(requestId)
            .onSuccess { friend ->
                // 在内存中将该申请标记为 ACCEPTED
                viewModel._friendRequests.update { list ->
                    list.map { if (it.id == requestId) it.copy(status = FriendRequestStatus.ACCEPTED, updatedAt = System.currentTimeMillis()) else it }
                }
                // 清除角标缓存
                FriendRequestBadgeHolder.clear()
                // 显示成功消息
                viewModel._uiState.update { it.copy(loading = false, successMessage = "已添加为好友") }
                AppLogger.i("[FriendViewModel] Friend request accepted: $requestId")
            }
            .onFailure { e ->
                AppLogger.e(e, "[FriendViewModel] Accept friend request failed")
                // A null or blank exception message falls back to the fixed retry text.
                viewModel._uiState.update { it.copy(loading = false, error = e.message?.takeIf { msg -> msg.isNotBlank() } ?: "同意好友申请失败，请稍后重试") }
            }
    }
}
