/*
 * Renders one dialog button chosen by role: admins get a confirm button running a
 * GroupActionHandler, other users get a dismiss button that calls onDismiss directly.
 */
package app.group.ui

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.garvira.zone.app.presentation.group.GroupViewModel

class AnnouncementDialogContent(
    private val isAdmin: Boolean,
    private val viewModel: GroupViewModel,
    private val groupId: Long,
    private val onDismiss: () -> Unit,
    private val announcementState: MutableState<String?>
) {
    @Composable
    operator fun invoke() {
        if (isAdmin) {
            // Keys are viewModel, groupId and onDismiss, so passing a new announcementState object
            // alone does not rebuild the handler.
            val onConfirm = remember(viewModel, groupId, onDismiss) {
                GroupActionHandler(viewModel, groupId, onDismiss, announcementState, 0)
            }
            TextButton(
                onClick = onConfirm,
                content = ClearFocusAction.confirmText
            )
        } else {
            TextButton(
                onClick = onDismiss,
                content = ClearFocusAction.dismissText
            )
        }
    }
}
