/*
 * Passes the friend's id to the callback when actionKind is 0 or 1, and passes the whole Friend
 * for any other value.
 */
package app.conversation.ui

import com.garvira.zone.app.domain.model.Friend

class FriendClickLambda(private val callback: Function1<kotlin.Any, kotlin.Unit>, private val friend: Friend, private val actionKind: kotlin.Int) {
    operator fun invoke() {
        when (actionKind) {
                0, 1 -> callback.invoke(friend.friendId)
                else -> callback.invoke(friend)
        }
    }
}
