/*
 * Reruns the view model's conversation search with the value searchQuery holds at the moment of
 * the call.
 */
package app.conversation.ui

import com.garvira.zone.app.presentation.conversation.ConversationViewModel

class ViewModelStateContinuation(private val viewModel: ConversationViewModel) {
    suspend operator fun invoke() {
        viewModel.searchConversations(viewModel.searchQuery.value)
    }
}
