/*
 * Applies pending member edits when invoked; because the class is a () -> Unit, an instance can be
 * passed directly as a click callback. For "admin" and "muted", it compares the current selection
 * set against each member's existing flag and runs a batch action on the result. That action runs
 * in a coroutine on the view model's scope, so the work is not tied to the caller.
 */
package app.group.ui

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import com.garvira.zone.app.domain.model.GroupMember
import com.garvira.zone.app.domain.model.GroupRole
import com.garvira.zone.app.presentation.group.GroupViewModel
import kotlinx.coroutines.launch

/** 按变更类型提交管理员或禁言变更，其它类型直接回调 onSuccess */
class ApplyMemberChangesAction(
    private val changeType: String,
    private val members: List<GroupMember>,
    private val viewModel: GroupViewModel,
    private val groupId: Long,
    private val onSuccess: () -> Unit,
    private val adminState: MutableState<Set<Long>>,
    private val mutedState: MutableState<Set<Long>>
) : () -> Unit {
    override fun invoke() {
        when (changeType) {
            "admin" -> {
                // adminState.value is read here, before launching, so the pairing uses the
                // selection as it stands at the moment of the call.
                val changes = pairChangedSelections(members, adminState.value) { m -> m.role == GroupRole.ADMIN }
                viewModel.viewModelScope.launch {
                    ApplyAdminChangesAction(changes, viewModel, onSuccess, groupId).invoke()
                }
            }
            "muted" -> {
                val changes = pairChangedSelections(members, mutedState.value) { m -> m.isMuted }
                viewModel.viewModelScope.launch {
                    MuteBatchCoroutine(changes, viewModel, onSuccess, groupId).invoke()
                }
            }
            else -> {
                // Any other change type submits nothing and reports success at once.
                onSuccess()
            }
        }
    }
}
