package app.chat.ui

import androidx.compose.runtime.State
import com.garvira.zone.app.domain.model.Message
import com.garvira.zone.app.presentation.chat.ChatViewModel

class ChatInitialLoad(private val chatId: Long?, private val viewModel: ChatViewModel, private val messages: State<List<Message>>, private val state: State<ChatUiState>) {
    suspend fun load() {
        val chatId = this.chatId ?: return
        // Loading runs only when no messages exist and no jump index is pending.
        if (messages.value.isNotEmpty() || state.value.jumpToIndex != null) return
        viewModel.loadConversation(chatId)
    }
}
