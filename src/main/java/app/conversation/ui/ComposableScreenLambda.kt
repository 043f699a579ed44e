/*
 * Packs the arguments for one of three composable calls into a single object that can be held now
 * and rendered later through Content. Each public constructor fixes a type tag of 0, 1 or 2. It
 * stores its arguments in the untyped slots first, second and third, plus a shared flag and a
 * no-argument callback. Content casts the slots back by that tag, so each constructor's slot order
 * must match its cast branch.
 */
package app.conversation.ui

import androidx.compose.runtime.Composable
import app.profile.ui.ProfileAvatarRow
import com.garvira.zone.app.domain.model.FriendRequest
import com.garvira.zone.app.domain.model.User
import friends.ui.friendRequestDetailDialog

/** Shows one of three composables, chosen by [companionType]. */
class ComposableScreenLambda private constructor(
    private val companionType: Int,
    private val flag: Boolean,
    private val callback: () -> Unit,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
) {
    /**
     * Tag 0: action becomes callback, and the other three lambdas fill first, second and third in
     * order.
     */
    constructor(
        action: () -> Unit,
        firstAction: () -> Unit,
        secondAction: () -> Unit,
        thirdAction: () -> Unit,
        flag: Boolean,
    ) : this(0, flag, action, firstAction, secondAction, thirdAction)

    /**
     * Tag 1: onDismiss is kept as callback, while onAction goes into the third slot.
     */
    constructor(
        request: FriendRequest,
        user: User,
        flag: Boolean,
        onAction: (FriendRequest) -> Unit,
        onDismiss: () -> Unit,
    ) : this(1, flag, onDismiss, request, user, onAction)

    /**
     * Tag 2: the three strings keep their order, and onClick is the callback.
     */
    constructor(
        first: String,
        second: String,
        third: String,
        flag: Boolean,
        onClick: () -> Unit,
    ) : this(2, flag, onClick, first, second, third)

    @Suppress("UNCHECKED_CAST")
    @Composable
    fun Content() {
        if (companionType == 0) {
            moreActionsMenu(flag, callback, first as () -> Unit, second as () -> Unit, third as () -> Unit)
        } else if (companionType == 1) {
            friendRequestDetailDialog(first as FriendRequest, second as User, flag, third as (FriendRequest) -> Unit, callback)
        } else {
            // Every tag other than 0 or 1 reaches this branch, and the constructors only ever set
            // 2 here.
            ProfileAvatarRow(first as String, second as String, third as String, flag, callback)
        }
    }
}
