/*
 * Forwards the friends UI state and all sixteen callbacks to momentTimeline, unchanged and in the
 * same order.
 */
package app.moments.friends

import androidx.compose.runtime.Composable

@Composable
fun invoke(
    state: FriendsUiState,
    onRefresh: () -> Unit,
    onLoadMore: () -> Unit,
    onPublish: () -> Unit,
    onLike: () -> Unit,
    onFollow: () -> Unit,
    onOpenProfile: (Any?) -> Unit,
    onBack: () -> Unit,
    onDelete: (Any?) -> Unit,
    onReport: (Any?) -> Unit,
    onEdit: (Any?) -> Unit,
    onComment: (Any?, Any?) -> Unit,
    onReply: (Any?, Any?) -> Unit,
    onSelectComment: (Any?) -> Unit,
    onReverseLayout: (Any?) -> Unit,
    isSelected: (Any?, Any?) -> Unit,
    selectCommentText: (Any?) -> Unit
) {
    // Arguments are positional, and several callbacks share the (Any?) or (Any?, Any?) shape, so a
    // swapped pair would still compile; any reordering must be matched in momentTimeline.
    momentTimeline(
        state,
        onRefresh,
        onLoadMore,
        onPublish,
        onLike,
        onFollow,
        onOpenProfile,
        onBack,
        onDelete,
        onReport,
        onEdit,
        onComment,
        onReply,
        onSelectComment,
        onReverseLayout,
        isSelected,
        selectCommentText
    )
}
