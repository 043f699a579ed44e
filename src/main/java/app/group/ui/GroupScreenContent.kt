/*
 * Opens the group files screen, passing memberId as the current user id and using onDismiss as its
 * back navigation.
 */
package app.group.ui

import androidx.compose.runtime.Composable
import com.garvira.zone.app.presentation.group.GroupViewModel

@Composable
private fun GroupScreenContent(
    groupId: Long,
    memberId: Long,
    onDismiss: () -> Unit,
    viewModel: GroupViewModel
) {
    GroupFilesScreen(
        groupId = groupId,
        currentUserId = memberId,
        onNavigateBack = onDismiss,
        viewModel = viewModel
    )
}
