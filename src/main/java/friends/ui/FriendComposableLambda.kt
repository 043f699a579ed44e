/*
 * Renders one of four composables picked by kind, passing the untyped constructor arguments
 * through unchecked casts. Slots have no fixed type: each branch reads the same field differently,
 * so modifier is a FriendViewModel for kind 0, a two-argument lambda for kind 1 and a Modifier for
 * kinds 2 and 3.
 */
package friends.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import app.moments.OrganizationNodeUi
import app.moments.OrganizationTreeNode
import app.moments.friends.MomentCommentTextField
import app.profile.ui.RealNameAuthFormCard
import app.profile.ui.RealNameAuthState
import com.garvira.zone.app.presentation.friends.FriendViewModel

/**
 * Calls one of four composables, chosen by [kind], with the arguments captured at construction.
 */
class FriendComposableLambda(private val kind: Int, private val textOrLabel: Any?, private val subtitle: Any?, private val focusRequester: Any?, private val onValueChange: Any?, private val onAction: Any?, private val onCancel: Any?, private val modifier: Any?, private val flags: Int, private val changedBits: Int) {
    @Composable
    fun Content() {
        // Any kind other than 0, 1 or 2 falls to RealNameAuthFormCard, and a slot whose runtime
        // type differs from the branch's cast throws ClassCastException during composition.
        when (kind) {
            0 -> {
                ButtonComposables.FriendRequestListScreen(onAction as () -> Unit, onCancel as () -> Unit, onValueChange as (Any?) -> Unit, textOrLabel as () -> Unit, subtitle as () -> Unit, focusRequester as (Any?) -> Unit, modifier as FriendViewModel)
            }
            1 -> {
                // Only this branch forwards flags, as the second argument, and it needs
                // textOrLabel to be a Map.
                OrganizationTreeNode(onAction as OrganizationNodeUi, flags, onCancel as String, textOrLabel as Map<String, Any>, subtitle as String, focusRequester as String, modifier as (Any?, Any?) -> Unit, onValueChange as (Any?) -> Unit)
            }
            2 -> {
                MomentCommentTextField(textOrLabel as String, subtitle as String, focusRequester as FocusRequester, onValueChange as (Any?) -> Unit, onAction as () -> Unit, onCancel as () -> Unit, modifier as Modifier)
            }
            else -> {
                RealNameAuthFormCard(onCancel as String, textOrLabel as String, subtitle as RealNameAuthState, onValueChange as (Any?) -> Unit, focusRequester as (Any?) -> Unit, onAction as () -> Unit, modifier as Modifier)
            }
        }
    }
}
