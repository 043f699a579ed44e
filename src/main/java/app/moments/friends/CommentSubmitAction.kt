package app.moments.friends

import androidx.compose.runtime.State
import com.garvira.zone.app.presentation.moments.friends.FriendsViewModel

/**
 * 提交评论（主评论或二级回复）。
 *
 * 回复对象取自当前界面状态中的 [FriendsUiState.replyTarget]。
 */
internal fun FriendsViewModel.submitCommentAction(
    momentId: Long,
    uiState: State<FriendsUiState>
): (String) -> Unit = { content ->
    submitComment(momentId, content, uiState.value.replyTarget?.id)
}
