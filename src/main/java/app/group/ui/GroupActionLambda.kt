/*
 * Suspending action that first clears the view model's transient state and then exits the group
 * identified by groupId.
 */
package app.group.ui

import com.garvira.zone.app.presentation.group.GroupViewModel

import kotlinx.coroutines.CoroutineScope

class GroupActionLambda(
    private val viewModel: GroupViewModel,
    private val groupId:   Long
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        with(viewModel) {
            clearTransientState()
            exitGroup(groupId)
        }
    }
}
