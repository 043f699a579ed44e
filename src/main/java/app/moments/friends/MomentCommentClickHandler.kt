package app.moments.friends

import com.garvira.zone.app.domain.model.Moment
import com.garvira.zone.app.domain.model.MomentComment
import com.garvira.zone.app.presentation.moments.friends.FriendsViewModel

/**
 * Selects the user of a comment on [moment].
 */
class MomentCommentClickHandler(
    private val viewModel: FriendsViewModel,
    private val moment: Moment,
) : (MomentComment) -> Unit {
    /**
     * The moment is fixed at construction, so each call supplies only the comment; the behaviour
     * is the same as MomentActionLambda.
     */
    override fun invoke(comment: MomentComment) {
        viewModel.selectComment(moment.id, MomentComposables.resolveCommentUser(comment))
    }
}

/**
 * Selects the user of a comment on [moment].
 */
class MomentCommentsLambdaC(
    private val viewModel: FriendsViewModel,
    private val moment: Moment,
) : (MomentComment) -> Unit {
    /**
     * This is the same as MomentCommentClickHandler: the moment is bound once and the comment
     * varies per call.
     */
    override fun invoke(comment: MomentComment) {
        viewModel.selectComment(moment.id, MomentComposables.resolveCommentUser(comment))
    }
}
