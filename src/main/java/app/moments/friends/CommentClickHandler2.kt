/*
 * Turns a two-argument comment callback into a one-argument one by binding the captured moment;
 * both mode branches pass the comment to onComment with that moment.
 */
package app.moments.friends

import com.garvira.zone.app.domain.model.Moment
import com.garvira.zone.app.domain.model.MomentComment

class CommentClickHandler2(
    val onComment: (Moment, MomentComment) -> Unit,
    val moment: Moment,
    val mode: Int
) : (MomentComment) -> Unit {
    override fun invoke(comment: MomentComment) {
        when (mode) {
            0 -> onComment(moment, comment)
            else -> onComment(
                moment,
                comment
            )
        }
    }
}
