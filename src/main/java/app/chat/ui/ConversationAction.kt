package app.chat.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

// Hides the menu and passes the peer's id and title of the current conversation on
internal class ConversationAction(
    private val onPeerAction: (Long, String, Boolean) -> Unit,
    private val menuVisibleState: MutableState<Boolean>,
    private val uiState: State<ChatUiState>,
    private val flag: Boolean
) : () -> Unit {
    /**
     * The menu closes first, so it hides even if the callback throws.
     */
    override fun invoke() {
        menuVisibleState.value = false
        val conversation = uiState.value.currentConversation
        // With no current conversation the callback still runs, with id 0 and an empty title.
        val peerUserId = conversation?.peerUserId ?: 0L
        val title = conversation?.title ?: ""
        onPeerAction(peerUserId, title, flag)
    }
}
