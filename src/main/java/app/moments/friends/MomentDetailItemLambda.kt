/*
 * Renders the comments of one moment inside a lazy list item. MomentDetailComments receives the
 * moment, the current user's id from userState, and two remembered handlers.
 */
package app.moments.friends

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.garvira.zone.app.domain.model.Moment
import app.moments.MomentsUiState
import com.garvira.zone.app.domain.model.MomentComment
import com.garvira.zone.app.presentation.moments.friends.FriendsViewModel

internal class MomentDetailItemLambda(
    private val moment: Moment,
    private val viewModel: FriendsViewModel,
    private val userState: State<MomentsUiState>,
    private val pendingReply: MutableState<Pair<Long, MomentComment>?>,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope) {
        val barHeight = topBarHeight
        // currentUserId is null while no current user is set.
        val currentUserId = userState.value.currentUser?.id
        // The comment handler is rebuilt only when viewModel or moment changes.
        val onComment = remember(
            viewModel,
            moment,
        ) {
            CommentClickHandler2(MomentActionLambda(viewModel), moment, 1)
        }
        // Keyed on moment alone, this handler keeps the pendingReply state it was first built with
        // until the moment changes.
        val onSelect = remember(moment) {
            commentSelectionHandler(moment, pendingReply)
        }
        MomentDetailComments(
            moment,
            currentUserId,
            onComment,
            onSelect,
        )
    }
}
