/*
 * Builds a click handler. Mode 0 clears the member's label by calling labelGroupMember with null,
 * and any other mode leaves the group. Either way the call is launched in viewModelScope, and
 * loading is reset and onDone runs at once, before that call finishes.
 */
package app.group.ui

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import com.garvira.zone.app.domain.model.GroupMember
import com.garvira.zone.app.presentation.group.GroupViewModel
import kotlinx.coroutines.launch

fun memberActionLambda3(
    mode: Int,
    viewModel: GroupViewModel,
    groupId: Long,
    member: GroupMember,
    onDone: () -> Unit,
    loading: MutableState<Boolean>
) = {
    if (mode == 0) {
        val userId = member.userId
        viewModel.viewModelScope.launch {
            viewModel.labelGroupMember(groupId, userId, null)
        }
        loading.value = false
        onDone()
    } else {
        viewModel.viewModelScope.launch {
            viewModel.leaveGroup(groupId)
        }
        loading.value = false
        onDone()
    }
}
