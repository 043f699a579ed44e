/*
 * Packs ten unrelated one-argument lambdas into one Function1 class, with each behaviour picked by
 * arity and exposed as a named companion instance. Most cast the argument and return an id, null
 * or Unit. One arity also tells FriendRequestBadgeHolder that the friend-request page was entered
 * and returns a disposer.
 */
package friends.ui

import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.dialog
import app.navigation.FriendRequestDisposer
import com.google.mlkit.vision.barcode.common.Barcode
import com.garvira.zone.app.data.remote.FriendRequestBadgeHolder
import com.garvira.zone.app.domain.model.Friend
import com.garvira.zone.app.domain.model.FriendRequest
import com.garvira.zone.app.domain.model.User

/**
 * Single-argument lambdas shared by the friends screens; [arity] selects which one this instance is.
 */
class FriendSelectors(val arity: Int) : Function1<Any?, Any?> {
    /**
     * Each cast throws ClassCastException if the argument is not the type its arity expects; arity
     * 9 and any unlisted value read a Barcode and return its raw value, or null if blank.
     */
    override fun invoke(p1: Any?): Any? = when (arity) {
        0 -> (p1 as User).id
        1 -> null
        // Marks the receiver's semantics node as a dialog for accessibility services.
        2 -> { (p1 as SemanticsPropertyReceiver).dialog(); Unit }
        3 -> { (p1 as Offset); Unit }
        4 -> (p1 as Friend).friendId
        5 -> null
        // Fits a DisposableEffect body: it signals entry to the page, and the returned
        // FriendRequestDisposer(2) becomes the effect's cleanup.
        6 -> { (p1 as DisposableEffectScope); FriendRequestBadgeHolder.onFriendRequestPageEnter(); FriendRequestDisposer(2) }
        7 -> (p1 as FriendRequest).id
        8 -> null
        else -> (p1 as Barcode).rawValue?.takeIf { it.isNotBlank() }
    }

    companion object {
        val UserIdSelector = FriendSelectors(0)
        val nullSelector = FriendSelectors(1)
        val dialogSemantics = FriendSelectors(2)
        val ignoreOffset = FriendSelectors(3)
        val FriendIdSelector = FriendSelectors(4)
        val emptySelector = FriendSelectors(5)
        val friendRequestEnterEffect = FriendSelectors(6)
        val RequestIdSelector = FriendSelectors(7)
        val noopSelector = FriendSelectors(8)
        val BarcodeValueSelector = FriendSelectors(9)
    }
}
