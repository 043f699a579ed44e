package app.moments.friends

import logging.AppLogger
import com.garvira.zone.app.presentation.moments.friends.FriendsViewModel

suspend fun LoadTimelineCommentsAction(
    viewModel: FriendsViewModel,
    momentId: Long
) {

    when (val detail = viewModel.loadComments(momentId)) {
        is DetailSuccess -> viewModel.applyLoadedComments(detail.detail)
        is MomentFailure -> {
            // The error is logged and reported as a timeline-comment error, and only then is this
            // moment's loading flag cleared.
            AppLogger.e(detail.error, "[MomentsVM] Load timeline comments failed")
            viewModel.handleCommentsError(
                momentId = momentId,
                throwable = detail.error,
                message = "加载评论失败",
                isTimelineComment = true
            )
            viewModel.clearCommentsLoading(momentId)
        }
        // Any NoOpHolder result leaves comments and loading state untouched.
        NoOpHolder -> Unit
    }
}
