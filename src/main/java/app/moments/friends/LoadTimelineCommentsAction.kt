/*
 * Loads a moment's detail, then either merges it into view-model state or logs and records the
 * failure.
 */
package app.moments.friends

import logging.AppLogger
import com.garvira.zone.app.presentation.moments.friends.FriendsViewModel

suspend fun LoadTimelineCommentsAction(
    viewModel: FriendsViewModel,
    momentId: Long
) {

    // A NoOpHolder result leaves state untouched; only DetailSuccess carries a detail to merge.
    when (val detail = viewModel.loadMomentDetail(momentId)) {
        is DetailSuccess -> viewModel.applyMomentUpdate(detail.detail)
        is MomentFailure -> {
            // The error is logged and shown; markLoadFailed also clears this moment's loading
            // flag.
            AppLogger.e(detail.error, "[MomentsVM] Load timeline comments failed")
            viewModel.markLoadFailed(
                momentId,
                detail.error,
                "加载评论失败",
                true
            )
        }
        is NoOpHolder -> Unit
    }
}
