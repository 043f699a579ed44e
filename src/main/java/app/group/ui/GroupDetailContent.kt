/*
 * Composable wrapper that passes its group and member ids, confirm and dismiss callbacks,
 * per-member Long callbacks and view model unchanged to groupDetailScreen, adding no state or
 * layout of its own.
 */
package app.group.ui

import androidx.compose.runtime.Composable
import com.garvira.zone.app.presentation.group.GroupViewModel

@Composable
private fun GroupDetailContent(
    groupId: Long,
    memberId: Long,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    onRoleChanged: (Long) -> Unit,
    onMuteChanged: (Long) -> Unit,
    onRemoveMember: (Long) -> Unit,
    onLeaveGroup: (Long) -> Unit,
    viewModel: GroupViewModel
) {
    groupDetailScreen(
        groupId = groupId,
        memberId = memberId,
        onConfirm = onConfirm,
        onDismiss = onDismiss,
        onRoleChanged = onRoleChanged,
        onMuteChanged = onMuteChanged,
        onRemoveMember = onRemoveMember,
        onLeaveGroup = onLeaveGroup,
        viewModel = viewModel
    )
}
