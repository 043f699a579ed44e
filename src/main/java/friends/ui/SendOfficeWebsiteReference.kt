/*
 * Acts as a conversation-id callback that clears the loading flag and then shares the office
 * website into that conversation asynchronously.
 */
package friends.ui

import androidx.lifecycle.viewModelScope
import com.garvira.zone.app.presentation.friends.FriendViewModel
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class SendOfficeWebsiteReference(
    private val viewModel: FriendViewModel,
) : (Long) -> Unit {
    override fun invoke(conversationId: Long) {
        // The flag is cleared at once, before the share coroutine starts, so the UI stops loading
        // even while sharing is still running.
        viewModel._uiState.update { state -> state.copy(loading = false) }
        viewModel.viewModelScope.launch {
            ShareOfficeWebsiteAction(viewModel, conversationId).share()
        }
    }
}
