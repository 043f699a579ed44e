/*
 * A click handler that runs one of two member operations chosen by a numeric action code. Code 0
 * toggles the member's mute and any other code toggles admin status. Each branch launches its work
 * in the view model's scope and calls onDone at once, without waiting for the coroutine to finish.
 */
package app.group.ui

import androidx.lifecycle.viewModelScope
import com.garvira.zone.app.domain.model.GroupMember
import com.garvira.zone.app.domain.model.GroupRole
import com.garvira.zone.app.presentation.group.GroupViewModel
import kotlinx.coroutines.launch

internal class MemberActionLambda(
    private val viewModel: GroupViewModel,
    private val groupId: Long,
    private val member: GroupMember,
    private val onDone: () -> Unit,
    private val action: Int
) : () -> Unit {
    override fun invoke() {
        runAction()
    }

    private fun runAction() {
        when (action) {
            0 -> {
                // Inverts the member's current state: a muted member gets false and is unmuted.
                val muted = !member.isMuted
                val viewModelScope = viewModel.viewModelScope
                viewModelScope.launch {
                    MuteMemberAction(
                        viewModel,
                        groupId,
                        member.userId,
                        muted,
                        null
                    )()
                }
                onDone()
            }

            else -> {
                // A member who is ADMIN gets promote = false and is demoted; any other role gets
                // true.
                val promote = member.role != GroupRole.ADMIN
                val viewModelScope2 = viewModel.viewModelScope
                viewModelScope2.launch {
                    viewModel.setAdminCoroutine(
                        groupId,
                        member.userId,
                        promote
                    )
                }
                onDone()
            }
        }
    }
}
