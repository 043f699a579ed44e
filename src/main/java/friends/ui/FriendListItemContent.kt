/*
 * Bundles the friend screen's action callbacks and display flags so that a lazy list item can
 * render the friend action buttons from them.
 */
package friends.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * When the item composes, each constructor value is passed unchanged, in the same order, to
 * friendActionButtons.
 */
class FriendListItemContent(
    val quickAccessCount: Int,
    val onOpenFriendRequests: () -> Unit,
    val onShareWebsiteClick: () -> Unit,
    val onAddFriendClick: () -> Unit,
    val onScanQrClick: () -> Unit,
    val showFriendRequests: Boolean,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        ButtonComposables.friendActionButtons(
            quickAccessCount,
            onOpenFriendRequests,
            onShareWebsiteClick,
            onAddFriendClick,
            onScanQrClick,
            showFriendRequests,
        )
    }
}
