package app.moments.friends

import com.garvira.zone.app.presentation.moments.friends.FriendsViewModel

/**
 * Zero-argument callback whose action is picked by variant; several variants share the same
 * action, and any value outside 0..13 clears the error.
 */
class MomentsActionRef(
    private val model: FriendsViewModel,
    private val variant: Int
) : () -> Unit {
    override fun invoke() {
        when (variant) {
            0 -> model.setLoading(true)
            1 -> model.clearError()
            2 -> model.hideCommentInput()
            3 -> {
                // Load the next page only when idle and more items remain
                val currentState = model.uiState.value
                if (!currentState.isLoading && !currentState.isLoadingMore && currentState.hasMore) {
                    model.setLoading(false)
                }
            }
            4 -> model.showPublishActionSheet()
            5 -> model.hidePublishActionSheet()
            6 -> model.clearError()
            7 -> model.hideCommentInput()
            8 -> model.showPublishActionSheet()
            // Unlike variant 3, this pages my moments without first checking uiState.
            9 -> model.loadMoreMyMoments()
            10 -> model.clearError()
            11 -> model.hideCommentInput()
            12 -> model.hidePublishActionSheet()
            13 -> model.setMyMomentsRefreshing(true)
            else -> model.clearError()
        }
    }
}
