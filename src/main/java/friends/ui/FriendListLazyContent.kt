/*
 * Builds the friend screen's lazy list as a function applied to a LazyListScope: a quick-access
 * row always comes first, then either a loading row, an empty-state row, or letter sections
 * followed by a friend-count row. isLoading is checked before emptiness, so no friends are shown
 * while it is true.
 */
package friends.ui

import androidx.compose.foundation.lazy.LazyListScope

class FriendListLazyContent(
    val isLoading: Boolean,
    val friends: List<FriendSection>,
    val quickAccessCount: Int,

    val onOpenFriendRequests: () -> Unit,
    val onShareWebsiteClick: () -> Unit,
    val onAddFriendClick: () -> Unit,
    val onScanQrClick: () -> Unit,
    val showFriendRequests: Boolean,

    val onFriendClick: (Long) -> Unit,
    val friendCount: Int
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        scope.item(key = "quick_access") {
            FriendListItemContent(
                quickAccessCount = quickAccessCount,
                onOpenFriendRequests = onOpenFriendRequests,
                onShareWebsiteClick = onShareWebsiteClick,
                onAddFriendClick = onAddFriendClick,
                onScanQrClick = onScanQrClick,
                showFriendRequests = showFriendRequests
            )(this)
        }

        if (isLoading) {
            scope.item(
                key = "loading",
                content = EmptyStateComposables.loadingContent
            )
        } else if (friends.isEmpty()) {
            scope.item(
                key = "empty",
                content = EmptyStateComposables.emptyContent
            )
        } else {
            for (section in friends) {
                // Header keys use the section letter, so letters must be unique across sections,
                // because a lazy list rejects duplicate keys.
                scope.item(key = "section_${section.letter}") {
                    FriendLetterHeader(section.letter)
                }
                val limit = section.friends.size
                val key1 = FriendSelectors.FriendIdSelector
                // Item keys come from FriendIdSelector when it is non-null, and the !! fails for
                // any friend it maps to null; with no selector, Compose keys items by position.
                scope.items(
                    count = limit,
                    key = key1?.let { selector ->
                        { index: Int -> selector(section.friends[index])!! }
                    },
                    contentType = { index -> FriendSelectors.emptySelector(section.friends[index]) },
                    itemContent = { index ->
                        val friend = section.friends[index]
                        ButtonComposables.friendItem(friend) { onFriendClick(friend.friendId) }
                    }
                )
            }

            scope.item(key = "friend_count") {
                // The count row appears only when sections were listed.
                with(ListItemOrBadgeContent(friendCount, 0)) { ItemContent() }
            }
        }
    }
}
