/*
 * Consumes a one-shot navigation request: the stored conversation id is cleared before navigating,
 * so a later call does nothing unless a new id is set.
 */
package friends.ui

import androidx.compose.runtime.State
import com.garvira.zone.app.presentation.friends.FriendViewModel
import kotlinx.coroutines.flow.update

suspend fun navigateToConversation(uiState: State<FriendUiState>, viewModel: FriendViewModel, onNavigate: (Long) -> Unit) {
    val conversationId = uiState.value.navigateToFileAssistantConversationId
    if (conversationId != null) {
        viewModel._uiState.update { it.copy(navigateToFileAssistantConversationId = null) }
        onNavigate.invoke(conversationId)
    }
}
