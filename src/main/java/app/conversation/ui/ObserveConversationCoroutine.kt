/*
 * Collects the repository's flow for one conversation, sending each emission to
 * StateEventCollector and any upstream error to StateErrorObserver. Both are bound to the view
 * model with the argument 1.
 */
package app.conversation.ui

import app.call.ui.StateEventCollector
import app.chat.ui.StateErrorObserver
import com.garvira.zone.app.presentation.conversation.ConversationSettingsViewModel
import kotlinx.coroutines.flow.catch

class ObserveConversationCoroutine(private val viewModel: ConversationSettingsViewModel, private val conversationId: kotlin.Long) {
    suspend operator fun invoke() {
        // catch handles only exceptions raised upstream in the flow, not those thrown by the
        // collector, and this call suspends until the flow ends.
        viewModel.conversationRepository.observeConversation(conversationId).catch(StateErrorObserver(viewModel, 1)).collect(
                    StateEventCollector(viewModel, 1)
                )
    }
}
