/*
 * Runs one group operation when invoked, chosen by the action code: 0 saves the announcement, 1
 * deletes a file, 2 dismisses the group, and any other code transfers ownership. What payload and
 * state hold changes with the action, so callers must pass matching types or the casts throw. Each
 * view model call is launched in the view model's scope, so invoke returns before that work ends
 * while the local state changes happen at once.
 */
package app.group.ui

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import com.garvira.zone.app.domain.model.GroupFile
import com.garvira.zone.app.domain.model.GroupMember
import com.garvira.zone.app.presentation.group.GroupViewModel
import kotlinx.coroutines.launch

// [action] selects which group operation this callback runs.
private class GroupActionHandler(
    private val viewModel: GroupViewModel,
    private val groupId: Long,
    private val payload: Any?,
    private val state: MutableState<Any?>,
    private val action: Int
) : () -> Unit {

    /**
     * Shorthand for action 2, dismissing the group; payload and state swap places in this
     * parameter order.
     */
    constructor(viewModel: GroupViewModel, groupId: Long, state: MutableState<Any?>, payload: Any?)
            : this(viewModel, groupId, payload, state, 2)

    override fun invoke() {
        when (action) {
            0 -> {
                // A blank announcement is not sent, but the payload callback still runs either
                // way.
                if ((state.value as String).isNotBlank()) {
                    val gid = groupId
                    val body = state.value as String
                    viewModel.viewModelScope.launch {
                        viewModel.updateAnnouncement(gid, body)
                    }
                }
                (payload as () -> Unit)()
            }
            1 -> {
                val file = payload as GroupFile
                val gid = groupId
                val id = file.id
                viewModel.viewModelScope.launch {
                    viewModel.deleteGroupFile(gid, id)
                }
                (state as MutableState<Any?>).value = null
            }
            2 -> {
                state.value = true
                val gid = groupId
                viewModel.viewModelScope.launch {
                    viewModel.dismissGroup(gid)
                }
                val showDeleteGroupConfirm = payload as MutableState<Boolean>
                showDeleteGroupConfirm.value = false
            }
            else -> {
                val group = payload as GroupMember
                val gid = groupId
                val memberUserId = group.userId
                viewModel.viewModelScope.launch {
                    viewModel.transferOwnership(gid, memberUserId)
                }
                (state as MutableState<Any?>).value = null
            }
        }
    }
}
