/*
 * Suspend callback that runs viewModel.loadGroup for groupId when invoked; the CoroutineScope it
 * receives is not used.
 */
package app.group.ui

import com.garvira.zone.app.presentation.group.GroupViewModel

import kotlinx.coroutines.CoroutineScope

class LeaveGroupSuspend(
    private val groupId: Long,
    private val viewModel: GroupViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.loadGroup(groupId)
    }
}
