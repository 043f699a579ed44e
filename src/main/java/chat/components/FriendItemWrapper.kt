/*
 * Picks a friend row layout by mode: 0 draws FriendItem and every other value draws
 * MomentMentionFriendRow, both given the same friend and click callback.
 */
package chat.components

import androidx.compose.runtime.Composable
import app.moments.friends.MomentMentionFriendRow
import com.garvira.zone.app.domain.model.Friend

/**
 * Friend item wrapper composable
 */
class FriendItemWrapper(
    val friend: Friend,
    val onClick: () -> Unit,
    val mode: Int,
) {
    @Composable
    operator fun invoke() {
        when (mode) {
            0 -> FriendItem(friend, onClick)
            else -> MomentMentionFriendRow(friend, onClick)
        }
    }
}
