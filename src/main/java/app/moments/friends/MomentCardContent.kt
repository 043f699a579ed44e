/*
 * A composable function object that holds one moment card's data, flags and callbacks, and passes
 * all of them to momentItem when invoked.
 */
package app.moments.friends

import androidx.compose.runtime.Composable
import com.garvira.zone.app.domain.model.Moment
import com.garvira.zone.app.domain.model.MomentComment

/** 动态卡片内容 */
class MomentCardContent(
    private val moment: Moment,
    private val momentId: Long?,
    private val onLike: () -> Unit,
    private val onTap: () -> Unit,
    private val onShare: () -> Unit,
    private val onAvatarClick: (MomentComment) -> Unit,
    private val onUserClick: (MomentComment) -> Unit,
    private val onLikeChanged: (media: List<PublishMedia>, index: Int) -> Unit,
    private val onExpand: (String) -> Unit,
    private val onRetry: () -> Unit,
    private val onCommentClick: (Long) -> Unit,
    private val isLiked: Boolean,
    private val isExpanded: Boolean,
    private val isHighlighted: Boolean,
) : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
        // Arguments are passed by position in constructor order. onLike, onTap, onShare and
        // onRetry share one type, as do the three flags, so a swapped pair would still compile.
        momentItem(moment, momentId, onLike, onTap, onShare, onAvatarClick, onUserClick, onLikeChanged, onExpand, onRetry, onCommentClick, isLiked, isExpanded, isHighlighted)
    }
}
