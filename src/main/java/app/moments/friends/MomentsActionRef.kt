/*
 * Maps an integer variant to one no-argument action on the friends view model, letting one
 * callable type serve many call sites; several variants repeat a call.
 */
package app.moments.friends

import com.garvira.zone.app.presentation.moments.friends.FriendsViewModel

class MomentsActionRef(
    private val model: FriendsViewModel,
    private val variant: Int
) : () -> Unit {
    override fun invoke() {
        when (variant) {
            0 -> model.refreshTimeline(true)
            1 -> model.clearError()
            2 -> model.clearCommentTarget()
            3 -> {
                // Load the next page only when idle and more items remain
                val currentState = model.state.value
                if (!currentState.isLoading && !currentState.isLoadingMore && currentState.hasMore) {
                    model.loadMoreTimeline()
                }
            }
            4 -> model.showSheet()
            5 -> model.hideSheet()
            6 -> model.clearError()
            7 -> model.clearCommentTarget()
            8 -> model.showSheet()
            // Unlike variant 3, the page load for own moments runs without a loading or hasMore
            // check.
            9 -> model.loadMoreMyMoments()
            10 -> model.clearError()
            11 -> model.clearCommentTarget()
            12 -> model.hideSheet()
            13 -> model.refreshMyMoments(true)
            else -> model.clearError()
        }
    }
}
