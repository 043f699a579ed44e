/*
 * Posts a comment through the view model's repository and mirrors its progress in uiState.
 * isCommenting is raised and any old error is cleared first. On success, a delta of 1 is applied
 * to the moment and the detail is reloaded before the comment and reply targets are cleared. On
 * failure, the error is shown instead.
 */
package app.moments.friends

import logging.AppLogger
import com.garvira.zone.app.presentation.moments.friends.FriendsViewModel
import kotlinx.coroutines.flow.update

/** 发表评论 */
internal class AddCommentJob(
    private val viewModel: FriendsViewModel,
    private val momentId: Long,
    private val content: String,
    private val parentId: Long?,
) {
    suspend fun run() {
        viewModel.uiState.update { it.copy(isCommenting = true, errorMessage = null) }
        viewModel.repository.addComment(momentId, content, parentId).onSuccess {
            viewModel.applyCommentDelta(momentId, 1L, null)
            // 评论成功后重新加载详情
            FriendsViewModel.reloadAfterComment(viewModel, momentId)
            // isCommenting stays true until the reload call above returns.
            viewModel.uiState.update { it.copy(isCommenting = false, commentTarget = null, replyTarget = null) }
        }.onFailure { error ->
            AppLogger.e(error, "[MomentsVM] Add comment failed")
            viewModel.uiState.update {
                // A Throwable without a message falls back to the fixed text.
                it.copy(isCommenting = false, errorMessage = error.message ?: "评论失败")
            }
        }
    }
}
