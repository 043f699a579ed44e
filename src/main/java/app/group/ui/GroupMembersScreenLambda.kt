/*
 * A composable function object that draws a top bar with the group name, a back action and black
 * content color. Its actions slot builds a GroupMenuLambda from the remaining constructor values
 * and invokes it at once, so the menu is recomposed along with the bar.
 */
package app.group.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import com.garvira.zone.app.domain.model.GroupRole

internal class GroupMembersScreenLambda(
    private val groupName: String,
    private val onBack: () -> Unit,
    private val groupDescription: String,
    private val role: GroupRole,
    private val onMemberClick: (Any?) -> Unit,
    private val backgroundColor: Color,
    private val onInvite: () -> Unit,
    private val membersState: State<*>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Only groupName and onBack are used by the bar itself; the other six values pass straight
        // through to the menu.
        app.fraud.ui.TopBar(
            title = groupName,
            onBack = onBack,
            actions = { GroupMenuLambda(
                    groupDescription,
                    role,
                    onMemberClick,
                    backgroundColor,
                    onInvite,
                    membersState
                )() },
            contentColor = Color.Black
        )
    }
}
