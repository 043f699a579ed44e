/*
 * Wraps a GroupListScreen call in a class, and its composable invoke passes the stored ids,
 * callbacks and view model straight through.
 */
package app.group.ui

import androidx.compose.runtime.Composable
import com.garvira.zone.app.presentation.group.GroupViewModel

class GroupListScreenRestart(
    private val groupId: Long,
    private val memberId: Long,
    private val onMemberClick: (Long) -> Unit,
    private val onCancel: () -> Unit,
    private val onDismiss: () -> Unit,
    private val viewModel: GroupViewModel
) {
    @Composable
    operator fun invoke() {
        // The arguments are positional, so their order must match GroupListScreen's parameters;
        // swapping the two Long ids would still compile.
        GroupListScreen(
            groupId,
            memberId,
            onMemberClick,
            onCancel,
            onDismiss,
            viewModel
        )
    }
}
