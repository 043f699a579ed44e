/*
 * Checks the UI state once. A non-null pending conversation ID resets the view model and then
 * passes that ID to the navigation callback, while null does nothing.
 */
package app.group.ui

import androidx.compose.runtime.State
import com.garvira.zone.app.presentation.group.GroupViewModel

/** 状态中带有待跳转的会话 ID 时，重置状态并跳转到该会话 */
private suspend fun ExpirationObserver(
    viewModel: GroupViewModel,
    uiState: State<GroupUiState>,
    onNavigateToChat: (Long) -> Unit
) {
    val navigateConversationId = uiState.value.navigateToChatConversationId
    if (navigateConversationId != null) {
        viewModel.resetState()
        onNavigateToChat(navigateConversationId)
    }
}
