package app.moments.friends

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.garvira.zone.app.domain.model.Moment
import com.garvira.zone.app.presentation.moments.friends.FriendsViewModel
import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.Lambda

internal class MomentDetailItemLambda(
    private val moment: Moment,
    private val viewModel: FriendsViewModel,
    private val userState: State<MomentsUiState>,
    private val pendingReply: MutableState<Any?>,
) : Lambda<Unit>(3), Function3<LazyItemScope, Composer, Int, Unit> {

    override fun invoke(scope: LazyItemScope, composer: Composer, intValue: Int) {
        val barHeight = topBarHeight
        val currentUserId = userState.value.currentUser?.id
        // Keyed on viewModel and moment, so the click handler is rebuilt only when either changes
        // and otherwise keeps the same identity across recompositions.
        val onComment = remember(
            viewModel,
            moment,
        ) {
            MomentCommentClickHandler(viewModel, moment, 1)
        }
        // Keyed only on moment, so the handler is recreated when the moment changes.
        val onSelect = remember(moment) {
            CommentSelectionHandler(moment, pendingReply, 1)
        }
        MomentDetailComments(
            moment,
            currentUserId,
            onComment,
            onSelect,
        )
    }
}
