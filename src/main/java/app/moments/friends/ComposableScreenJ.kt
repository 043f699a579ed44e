/*
 * Loads one timeline page of up to 20 moments for userId through the view model's repository and
 * writes the outcome into viewModel.momentsState. A result is applied only if
 * viewModel.timelineVersion still equals the version captured when the load started. On success, a
 * refresh rebuilds the list from the page plus pending overlays taken from commentsById, while a
 * non-refresh load appends the page to the current list. On failure, the error message is stored.
 * Every state write goes through a compareAndSet retry loop, and a refresh ends by clearing
 * pendingUserId and commentsById when they match this request.
 */
package app.moments.friends

import logging.AppLogger
import com.garvira.zone.app.domain.model.Moment
import com.garvira.zone.app.domain.model.MomentTimelinePage
import com.garvira.zone.app.presentation.moments.friends.FriendsViewModel

internal class ComposableScreenJ(
    private val viewModel: FriendsViewModel,
    private val userId: Long?,
    // 发起加载时的时间线版本，版本变化后结果被丢弃
    private val requestVersion: Long,
    // 标记刷新重置操作
    private val refresh: Boolean) {

    suspend fun load() {
        val result = viewModel.momentRepository.getTimeline(userId, 20)
        // A stale result returns without touching state, logging or the pending overlay data.
        if (requestVersion == viewModel.timelineVersion) {
            val success: Boolean = result.isSuccess
            val momentsState = viewModel.momentsState
            val commentsById = viewModel.commentsById
            if (success) {
                val page: MomentTimelinePage = result.getOrThrow()
                // Overlays are used only on a refresh whose pendingUserId equals requestVersion.
                // Otherwise the list is empty, and overlayIds is empty too.
                val overlays: List<RealtimeMomentOverlay> =
                    if (refresh && viewModel.pendingUserId == requestVersion) {
                        commentsById.values.toList()
                    } else {
                        emptyList()
                    }
                val overlayIds = overlays.mapTo(LinkedHashSet()) { it.moment.id }
                // The list is rebuilt from the latest state on each attempt. A concurrent write
                // makes compareAndSet fail, and the loop retries instead of overwriting that
                // write.
                while (true) {
                    val current = momentsState.value
                    val moments: List<Moment> = if (refresh) {
                        var merged: List<Moment> = page.moments
                        for (element in overlays) {
                            merged = MomentListUpdates.upsertMoment(
                                merged, element.moment, insertIfMissing = element.insertIfMissing
                            )
                        }
                        merged
                    } else {
                        (current.moments + page.moments).distinctBy { it.id }
                    }
                    // 更新当前唯一ID
                    val loadedIds = moments.mapTo(LinkedHashSet()) { it.id }
                    // 采用 CAS 来更新
                    if (momentsState.compareAndSet(current, current.copy(
                            moments = moments,
                            isLoading = false,
                            isLoadingMore = false,
                            hasMore = page.hasMore,
                            error = null,
                            realtimeMomentIds = if (refresh) overlayIds.intersect(loadedIds) else current.realtimeMomentIds,
                            transientMomentIds = if (refresh) emptySet() else current.transientMomentIds,
                        ))
                    ) {
                        break
                    }
                }
                if (refresh) {
                    val deletedMomentIds = viewModel.deletedMomentIds
                    // Any moment present after the load is dropped from the deleted set.
                    deletedMomentIds.removeAll(momentsState.value.moments.mapTo(LinkedHashSet()) { it.id })
                    val pendingUserId = viewModel.pendingUserId
                    if (pendingUserId != null && pendingUserId == requestVersion) {
                        viewModel.pendingUserId = null
                        commentsById.clear()
                    }
                }
            }
            // A Result holds either a value or an exception, so at most one of the success and
            // failure blocks runs.
            val exceptionOrNull = result.exceptionOrNull()
            if (exceptionOrNull != null) {
                AppLogger.e(exceptionOrNull, "[MomentsVM] Load timeline failed")
                var current: MomentsUiState
                do {
                    current = momentsState.value
                    // A null exception message falls back to the fixed text.
                    val message = exceptionOrNull.message ?: "加载朋友圈失败"
                } while (!momentsState.compareAndSet(
                        current,
                        current.copy(isLoading = false, isLoadingMore = false, error = message)
                    ))
                if (refresh) {
                    val pendingUserId2 = viewModel.pendingUserId
                    if (pendingUserId2 != null && pendingUserId2 == requestVersion) {
                        viewModel.pendingUserId = null
                        commentsById.clear()
                    }
                }
            }
        }
    }
}
