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
        viewModel.selectComment(moment.id, MomentComposables.resolveCommentUser(comment))
    }
}

/**
 * Text button used in the friends screen.
 */
internal fun friendScreenActionButton(viewModel: FriendsViewModel): @Composable () -> Unit = {
    TextButton(onClick = viewModel::editMyMoment) {
        // The label is a literal rather than a string resource, so it is not localized; the same
        // holds for the other two buttons.
        Text("Edit")
    }
}

/**
 * Text button used in the moment detail screen.
 */
internal fun momentDetailActionButton(viewModel: FriendsViewModel): @Composable () -> Unit = {
    TextButton(onClick = viewModel::publishMyMoment) {
        Text("Publish")
    }
}

/**
 * Text button used in the "My moments" screen.
 */
internal fun myMomentsActionButton(viewModel: FriendsViewModel): @Composable () -> Unit = {
    TextButton(onClick = viewModel::triggerDeleteMomentDialog) {
        Text("Delete")
    }
}
