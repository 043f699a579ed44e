/*
 * Loads the group with the stored id through the stored view model; the scope argument is not
 * used.
 */
package app.chat.ui

import com.garvira.zone.app.presentation.group.GroupViewModel
import kotlinx.coroutines.CoroutineScope

class GroupIdSuspendLambda(
    val groupId: Long,
    val viewModel: GroupViewModel,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        viewModel.loadGroup(groupId)
    }
}
