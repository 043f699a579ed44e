/*
 * Deletes a comment through the repository and acts on the returned Result. On success it adjusts
 * local state and reloads the moment; on failure it logs and reports an error.
 */
package app.moments.friends

import com.garvira.zone.app.presentation.moments.friends.FriendsViewModel
import kotlinx.coroutines.flow.update
import logging.AppLogger

/**
 * 删除评论。
 *
 * 成功后本地将评论数减一，并通过 [FriendsViewModel.reloadMoment] 重新加载该动态。
 */
internal suspend fun FriendsViewModel.deleteCommentAction(momentId: Long, commentId: Long) {
    momentRepository.deleteComment(momentId, commentId)
        .onSuccess {
            updateCommentCount(momentId, delta = -1, repliedId = commentId)
            reloadMoment(momentId)
        }
        .onFailure { e ->
            AppLogger.e(e, "[MomentsVM] Delete comment failed")
            // Falls back to a fixed message when the exception carries none.
            _uiState.update { it.copy(error = e.message ?: "删除评论失败") }
        }
}
