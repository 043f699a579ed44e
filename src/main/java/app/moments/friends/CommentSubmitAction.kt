package app.moments.friends

import androidx.compose.runtime.State
import app.moments.MomentsUiState
import com.garvira.zone.app.presentation.moments.friends.FriendsViewModel

/**
 * 提交评论（主评论或二级回复）。
 *
 * 回复对象取自当前界面状态中的 [MomentsUiState.commentReplyToUser]。
 */
internal fun FriendsViewModel.submitCommentAction(
    momentId: Long,
    uiState: State<MomentsUiState>
): (String) -> Unit = { content ->
    addComment(momentId, content, uiState.value.commentReplyToUser?.id)
}
