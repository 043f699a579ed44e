package app.conversation.ui

import app.call.ui.StateEventCollector
import app.chat.ui.StateErrorObserver
import app.state.ErrorHandlingFlow
import com.garvira.zone.app.presentation.conversation.ConversationSettingsViewModel

class ObserveConversationCoroutine(private val viewModel: ConversationSettingsViewModel, private val conversationId: kotlin.Long) {
    suspend operator fun invoke() {
        // This call suspends until the wrapped flow completes or the coroutine is cancelled. Each
        // emission goes to StateEventCollector.
        ErrorHandlingFlow(viewModel.conversationRepository.observeConversation(conversationId), StateErrorObserver(viewModel, null, 1)).collect(
                    StateEventCollector(viewModel, 1)
                )
    }
}
