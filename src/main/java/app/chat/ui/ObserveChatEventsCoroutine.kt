package app.chat.ui

import com.garvira.zone.app.domain.model.Conversation
import com.garvira.zone.app.presentation.chat.ChatViewModel

/**
 * Suspends while the collector consumes events. It returns only when that flow completes.
 */
private suspend fun observeChatEvents(viewModel: ChatViewModel, conversation: Conversation) {
    ChatEventFlow(viewModel.eventSource.events, 0)
        .collect(ChatEventCollector(0, conversation, viewModel))
}
