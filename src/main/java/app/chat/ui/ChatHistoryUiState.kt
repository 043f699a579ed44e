package app.chat.ui

/**
 * error is null when there is nothing to show; results items are untyped.
 */
data class ChatHistoryUiState(
    val selectedTab: ChatTab,
    val keyword: String,
    val results: List<Any>,
    val isLoading: Boolean,
    val error: String?
)
