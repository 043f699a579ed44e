/*
 * List transformations on moments that return a new list without mutating the input. Only entries
 * whose id matches change, and those are rebuilt with Moment.copy. findMoment looks a moment up
 * across the state's lists, and the two top-level extensions delegate to upsertMoment and
 * applyCommentChange.
 */
package app.moments.friends

import app.moments.MomentsUiState
import com.garvira.zone.app.domain.model.Moment
import com.garvira.zone.app.domain.model.MomentLikeUserBrief
import com.garvira.zone.app.domain.model.User

/**
 * forceReplace only decides whether a moment missing from the list is prepended; a moment already
 * present is replaced either way.
 */
fun List<Moment>.upsertMoment(moment: Moment, forceReplace: Boolean): List<Moment> =
    MomentListUpdates.upsertMoment(this, moment, prependWhenMissing = forceReplace)

fun List<Moment>.withCommentUpdate(momentId: Long, delta: Long, removedCommentId: Long?): List<Moment> =
    MomentListUpdates.applyCommentChange(this, momentId, delta, removedCommentId)

object MomentListUpdates {

// Searches moments, then myMoments, then detailMoment, and returns the first match or null.
fun findMoment(state: MomentsUiState, id: Long): Moment? {
    return state.moments.firstOrNull { it.id == id }
        ?: state.myMoments.firstOrNull { it.id == id }
        ?: state.detailMoment?.takeIf { it.id == id }
}

fun upsertMoment(
    source: List<Moment>,
    moment: Moment,
    prependWhenMissing: Boolean
): List<Moment> {
    return when {
        // Every entry with the matching id is replaced in place, keeping its position.
        source.any { it.id == moment.id } -> source.map {
            if (it.id == moment.id) moment else it
        }
        prependWhenMissing -> listOf(moment) + source
        else -> source
    }
}

fun replaceMoment(
    source: List<Moment>,
    moment: Moment
): List<Moment> {
    return source.map {
        if (it.id == moment.id) moment else it
    }
}

fun applyCommentChange(
    source: List<Moment>,
    momentId: Long,
    delta: Long,
    removedCommentId: Long?
): List<Moment> {
    return source.map { entry ->
        if (entry.id != momentId) {
            entry
        } else {
            // Starts from the larger of the stored count and the number of loaded comments, never
            // going below 0. E.g. a count of 2 with 3 loaded and delta -1 gives 2.
            val nextCount = (maxOf(entry.commentCount, entry.comments.size.toLong()) + delta).coerceAtLeast(0L)
            val nextComments = removedCommentId?.let { commentId ->
                entry.comments.filterNot { it.id == commentId }
            } ?: entry.comments
            entry.copy(
                commentCount = nextCount,
                comments = nextComments
            )
        }
    }
}

fun applyLikeChange(
    source: List<Moment>,
    momentId: Long,
    liked: Boolean,
    currentUser: User?
): List<Moment> {
    return source.map { entry ->
        if (entry.id != momentId) {
            entry
        } else {
            // liked is the state before the toggle. True means unlike, decrementing with a floor
            // of 0; false means like, adding 1 (5 becomes 6).
            val nextLikeCount = if (liked) {
                (entry.likeCount - 1L).coerceAtLeast(0L)
            } else {
                entry.likeCount + 1L
            }
            val nextLikes = if (liked) {
                entry.likes.filterNot { it.userId == currentUser?.id }
            } else if (currentUser == null || entry.likes.any { it.userId == currentUser.id }) {
                entry.likes
            } else {
                entry.likes + MomentLikeUserBrief(
                    currentUser.id,
                    currentUser.nickname?.ifBlank { null } ?: currentUser.username,
                    currentUser.avatar
                )
            }
            entry.copy(
                isLiked = !liked,
                likeCount = nextLikeCount,
                likes = nextLikes
            )
        }
    }
}
}
