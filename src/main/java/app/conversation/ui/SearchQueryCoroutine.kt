package app.conversation.ui

import com.garvira.zone.app.presentation.conversation.ConversationViewModel

internal suspend fun SearchQueryCoroutine(viewModel: ConversationViewModel, it: String) {
    // Whitespace-only queries count as blank and clear all three result lists instead of
    // searching.
    if (it.isBlank()) {
        viewModel.searchResultsMutable.value = emptyList()
        viewModel.messageResultsMutable.value = emptyList()
        viewModel.friendResultsMutable.value = emptyList()
    } else {
        viewModel.searchConversations(it)
        viewModel.searchGlobalMessages(it)
        viewModel.searchFriends(it)
    }
}
