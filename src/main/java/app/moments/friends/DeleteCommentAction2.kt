/*
 * Handles a chosen comment deletion: it clears the pending-delete state, then passes the pair's
 * first id and the comment's own id to deleteComment.
 */
package app.moments.friends

import androidx.compose.runtime.MutableState

import com.garvira.zone.app.domain.model.MomentComment
import com.garvira.zone.app.presentation.moments.friends.FriendsViewModel

fun invoke(
    model: FriendsViewModel,
    idAndComment: Pair<Long, MomentComment>,
    pendingDelete: MutableState<Pair<Long, MomentComment>?>
) {
    pendingDelete.value = null
    model.deleteComment(idAndComment.first.toLong(), idAndComment.second.id)
}
