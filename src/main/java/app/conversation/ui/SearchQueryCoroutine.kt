/*
 * A blank query, including whitespace-only text, clears all three result lists; any other query
 * starts conversation, message and contact searches with the same text.
 */
package app.conversation.ui

import com.garvira.zone.app.presentation.conversation.ConversationViewModel

internal suspend fun SearchQueryCoroutine(viewModel: ConversationViewModel, it: String) {
    if (it.isBlank()) {
        viewModel._searchResults.value = emptyList()
        viewModel._messageSearchResults.value = emptyList()
        viewModel._contactSearchResults.value = emptyList()
    } else {
        viewModel.searchConversations(it)
        viewModel.searchGlobalMessages(it)
        viewModel.searchContacts(it)
    }
}
