/*
 * Wraps MomentActionPanel so that tapping like or comment first resets likedState to false and
 * then runs the caller's callback.
 */
package app.moments.friends

import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.garvira.zone.app.domain.model.Moment

/**
 * 点赞 + 评论 ActionPanel 两枚按钮。
 * @param likedState 点击任一按钮时先复位的局部 UI 状态
 */
@Composable
internal fun MomentLikeActions(
    moment: Moment,
    likedState: MutableState<Boolean>,
    onLike: () -> Unit,
    onComment: () -> Unit
) {
    // Remembered per likedState and onLike, so the same lambda survives recompositions and is
    // rebuilt only when either key changes.
    val onLikeClick = remember(likedState, onLike) {
        {
            likedState.value = false
            onLike()
        }
    }
    val onCommentClick = remember(likedState, onComment) {
        {
            likedState.value = false
            onComment()
        }
    }
    // The liked look comes straight from moment.isLiked, and the panel is fixed at 172 dp wide.
    MomentActionPanel(
        isLiked = moment.isLiked,
        onLike = onLikeClick,
        onComment = onCommentClick,
        modifier = Modifier.width(172.dp)
    )
}
