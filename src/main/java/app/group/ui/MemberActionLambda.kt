package app.group.ui

import androidx.lifecycle.viewModelScope
import com.garvira.zone.app.domain.model.GroupMember
import com.garvira.zone.app.domain.model.GroupRole
import com.garvira.zone.app.presentation.group.GroupViewModel
import kotlinx.coroutines.launch

/**
 * actionType 0 toggles mute; any other value toggles the admin role.
 */
internal class MemberActionLambda(
    private val viewModel: GroupViewModel,
    private val userId: Long,
    private val member: GroupMember,
    private val onDone: () -> Unit,
    private val actionType: Int
) : () -> Unit {
    override fun invoke() {
        runAction()
    }

    private fun runAction() {
        when (actionType) {
            0 -> {
                // The new mute value inverts the member snapshot captured at construction, not
                // live state.
                val muted = !member.isMuted
                val viewModelScope = viewModel.viewModelScope
                viewModelScope.launch {
                    MuteMemberAction(
                        viewModel,
                        userId,
                        member.userId,
                        muted,
                        null
                    )()
                }
                // Runs right after launching, without waiting for the coroutine to finish.
                onDone()
            }

            else -> {
                // Non-admins are promoted and admins demoted, based on the captured member's role.
                val promote = member.role != GroupRole.ADMIN
                val viewModelScope2 = viewModel.viewModelScope
                viewModelScope2.launch {
                    viewModel.setAdminCoroutine(
                        userId,
                        member.userId,
                        promote
                    )
                }
                onDone()
            }
        }
    }
}
