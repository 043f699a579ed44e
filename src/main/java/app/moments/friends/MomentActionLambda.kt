package app.moments.friends

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import com.garvira.zone.app.domain.model.Moment
import com.garvira.zone.app.domain.model.MomentComment
import com.garvira.zone.app.presentation.moments.friends.FriendsViewModel

/**
 * `(Moment, MomentComment) -> Unit` — selects the user of the given comment on the given moment.
 */
internal class MomentActionLambda(
    private val viewModel: FriendsViewModel,
) : (Moment, MomentComment) -> Unit {
    override fun invoke(moment: Moment, comment: MomentComment) {
        // The selection is keyed by the moment's id plus the user resolved from the comment, and
        // both come from the call arguments.
        viewModel.setCommentTarget(moment.id, comment.user)
    }
}

/**
 * 关闭 button of the friends screen's error snackbar: clears the error.
 */
internal fun friendScreenActionButton(viewModel: FriendsViewModel): @Composable () -> Unit = @Composable {
    TextButton(onClick = viewModel::clearError) {
        // The label comes from ComposableSingletonLambda, as for the other two buttons.
        with(ComposableSingletonLambda.CLOSE_BUTTON_1) { invoke() }
    }
}

/**
 * 关闭 button of the moment detail screen's error snackbar.
 */
internal fun momentDetailActionButton(viewModel: FriendsViewModel): @Composable () -> Unit = @Composable {
    TextButton(onClick = viewModel::clearError) {
        with(ComposableSingletonLambda.CLOSE_BUTTON_2) { invoke() }
    }
}

/**
 * 关闭 button of the "My moments" screen's error snackbar.
 */
internal fun myMomentsActionButton(viewModel: FriendsViewModel): @Composable () -> Unit = @Composable {
    TextButton(onClick = viewModel::clearError) {
        with(ComposableSingletonLambda.CLOSE_BUTTON_3) { invoke() }
    }
}
