package app.chat.ui

import com.garvira.zone.app.domain.model.Message

/**
 * error is null when there is nothing to show.
 */
data class ChatHistoryUiState(
    val selectedTab: ChatTab,
    val keyword: String,
    val results: List<Message>,
    val isLoading: Boolean,
    val error: String?
)
