/*
 * Loads one page of the user's own moments and merges it into the view model's UI state. run
 * fetches up to 20 items after the cursor and drops the result if a newer load has changed
 * latestToken. Otherwise it replaces the list on refresh or appends to it. The refresh state in
 * the view model, refreshToken and realtimeOverlays, is reset only by the job whose token still
 * matches refreshToken.
 */
package app.moments.friends

import logging.AppLogger
import com.garvira.zone.app.domain.model.Moment
import com.garvira.zone.app.presentation.moments.friends.FriendsViewModel
import kotlinx.coroutines.flow.update

internal class LoadMyMomentsJob(
    private val viewModel: FriendsViewModel,
    private val cursor: Long?,
    private val token: Long,
    private val refresh: Boolean
) {

    suspend fun run() {
        val result = viewModel.momentRepository.getMyMoments(cursor, 20)
        // A newer load was started meanwhile; drop this result
        if (token != viewModel.latestToken) return
        result.onSuccess { page ->
            val overlays =
                if (refresh && viewModel.refreshToken == token) viewModel.realtimeOverlays.values.toList() else emptyList()
            viewModel.uiState.update { current ->
                current.copy(
                    myMoments = if (refresh) {
                        var moments = page.moments
                        // Re-apply realtime changes that arrived while the refresh was running
                        for (overlay in overlays) {
                            moments = applyMomentOverlay(moments, overlay.momentId, overlay.change)
                        }
                        moments
                    } else {
                        (current.myMoments + page.moments).distinctBy(Moment::id)
                    },
                    hasMoreMyMoments = page.hasMore,
                    isLoadingMyMoments = false,
                    isLoadingMoreMyMoments = false,
                    errorMessage = null
                )
            }
        }
        result.onFailure { error ->
            AppLogger.e(error, "[MomentsVM] Load my moments failed")
            viewModel.uiState.update { current ->
                current.copy(
                    isLoadingMyMoments = false,
                    isLoadingMoreMyMoments = false,
                    errorMessage = error.message ?: "加载我的朋友圈失败"
                )
            }
        }
        // This runs after both success and failure, but not after the stale-token return above.
        if (refresh && viewModel.refreshToken == token) {
            viewModel.refreshToken = null
            viewModel.realtimeOverlays.clear()
        }
    }
}
