/*
 * Closes the dialog, then runs the action for an integer code: codes 0 to 2 launch work in the
 * view model's scope, and any other code toggles blocking.
 */
package app.conversation.ui

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import com.garvira.zone.app.presentation.conversation.ConversationSettingsViewModel
import kotlinx.coroutines.launch

internal class ConversationSettingsActionsLambda(private val action: Int, private val viewModel: ConversationSettingsViewModel, private val showDialog: MutableState<Boolean>) : () -> Unit {

    override fun invoke() {
        when (action) {
            0 -> { showDialog.value = false; viewModel.viewModelScope.launch { ClearMessagesCoroutine(viewModel)() } }
            // Skips launching a second leave while one is in progress, and does nothing without a
            // conversation or group id.
            1 -> { showDialog.value = false; if (!viewModel._uiState.value.isLeavingGroup) viewModel._uiState.value.conversation?.groupId?.let { groupId -> viewModel.viewModelScope.launch { leaveGroupCoroutine(viewModel, groupId) } } }
            2 -> { showDialog.value = false; viewModel._uiState.value.conversation?.peerUserId?.let { viewModel.viewModelScope.launch { DeleteFriendAction(viewModel, it)() } } }
            else -> { showDialog.value = false; viewModel.toggleBlockUser() }
        }
    }
}
