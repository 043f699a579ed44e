package app.moments.friends

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.garvira.zone.app.domain.model.Moment
import com.garvira.zone.app.presentation.moments.friends.FriendsViewModel

import app.group.ui.StateUpdater
import app.group.ui.StateValueSetter

class MomentDetailItem(
    private val moment: Moment,
    private val viewModel: FriendsViewModel,
    private val onAction: MediaActionHandler,
    private val onNavigate: (String) -> Unit,
    private val currentUserState: State<MomentsUiState>,
    private val expandedState: MutableState<Long?>,
    private val commentState: MutableState<Triple<Long, String?, String>?>,
    private val sheetState: MutableState<Moment?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        val topBarHeightValue = topBarHeight
        // Reading the state's value here makes this item recompose whenever the UI state changes.
        // currentUser may be null, and its id is then passed as null.
        val currentUser = currentUserState.value.currentUser
        // Arguments are positional. Keep them in step with momentItem's parameter list, because
        // several share a type, such as the three trailing Booleans.
        momentItem(
            moment,
            currentUser?.id,
            MomentActionCallback(viewModel, moment, 0),
            MomentActionCallback(viewModel, moment, 1),
            StateUpdater(7, moment, expandedState),
            MomentCommentClickHandler(viewModel, moment, 0),
            CommentSelectionHandler(moment, commentState, 0),
            onAction,
            StateValueSetter(sheetState, 15),
            null,
            onNavigate,
            false,
            false,
            false
        )
    }
}
