/*
 * Renders one moment in a lazy list by passing it to momentItem, with its callbacks wired to the
 * view model and to caller-owned state holders. Taps that expand the moment, select a comment or
 * request a sheet write into those MutableState objects, so the caller reacts on the next
 * recomposition. Profile taps navigate by building a route, so user 42 becomes "user_profile/42".
 */
package app.moments.friends

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.garvira.zone.app.domain.model.Moment
import com.garvira.zone.app.presentation.moments.friends.FriendsViewModel

import app.moments.MomentsUiState
import com.garvira.zone.app.domain.model.MomentComment

class MomentDetailItem(
    private val moment: Moment,
    private val viewModel: FriendsViewModel,
    private val onAction: (List<PublishMedia>, Int) -> Unit,
    private val onNavigate: (String) -> Unit,
    private val currentUserState: State<MomentsUiState>,
    private val expandedState: MutableState<Moment?>,
    private val commentState: MutableState<Pair<Long, MomentComment>?>,
    private val sheetState: MutableState<String?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        val topBarHeightValue = topBarHeight
        // Reading currentUserState.value subscribes this item to user changes, and a missing user
        // passes a null id to momentItem.
        val currentUser = currentUserState.value.currentUser
        // The two rememberActionCallback calls differ only in their index, 0 and 1; the trailing
        // null and the three false flags never vary here.
        momentItem(
            moment,
            currentUser?.id,
            rememberActionCallback(viewModel, moment, 0),
            rememberActionCallback(viewModel, moment, 1),
            { expandedState.value = moment },
            CommentClickHandler2(MomentActionLambda(viewModel), moment, 0),
            commentSelectionHandler(moment, commentState),
            onAction,
            { sheetState.value = it },
            null,
            { userId -> onNavigate("user_profile/$userId") },
            false,
            false,
            false
        )
    }
}
