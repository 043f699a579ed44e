/*
 * A suspend function object that clears the view model's transient state first and then calls
 * exitGroup for the stored group id.
 */
package app.group.ui

import com.garvira.zone.app.presentation.group.GroupViewModel
import kotlinx.coroutines.CoroutineScope

private class LoadGroupAction(
    private val groupId: Long,
    private val viewModel: GroupViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.clearTransientState()
        viewModel.exitGroup(groupId)
    }
}
