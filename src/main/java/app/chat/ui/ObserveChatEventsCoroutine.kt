/*
 * Suspends while collecting the view model's WebSocket events. Only group announcement updates
 * pass through, and these go to a ChatFlowCollector built with the conversation.
 */
package app.chat.ui

import com.garvira.zone.app.domain.model.Conversation
import com.garvira.zone.app.data.websocket.WSEventType
import com.garvira.zone.app.presentation.chat.ChatViewModel
import kotlinx.coroutines.flow.filter

internal suspend fun observeChatEvents(viewModel: ChatViewModel, conversation: Conversation) {
    // Only the pair's first element, the event type, is checked by the filter.
    viewModel.webSocketManager.events.filter { it.first == WSEventType.GROUP_ANNOUNCEMENT_UPDATED }
        .collect(ChatFlowCollector(0, conversation, viewModel))
}
