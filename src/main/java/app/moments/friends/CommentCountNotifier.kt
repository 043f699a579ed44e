/*
 * Reports a moment's id only when skip is false and the comment count is above zero.
 */
package app.moments.friends

import com.garvira.zone.app.domain.model.Moment

class CommentCountNotifier(
    private val skip: Boolean,
    private val moment: Moment,
    private val onIdReady: (Long) -> Unit,
) {
    suspend operator fun invoke() {
        if (!skip && moment.commentCount > 0) onIdReady(moment.id)
    }
}
