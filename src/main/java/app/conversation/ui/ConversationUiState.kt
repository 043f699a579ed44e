/*
 * Conversation screen status: loading and searching flags plus a nullable error message.
 */
package app.conversation.ui

data class ConversationUiState(
    val isLoading: Boolean,
    val isSearching: Boolean,
    val error: String?
)
