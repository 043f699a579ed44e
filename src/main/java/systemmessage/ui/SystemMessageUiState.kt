/*
 * Snapshot of the message list state: items, total, loading and paging flags, optional error.
 */
package systemmessage.ui

import com.garvira.zone.app.domain.model.SystemMessage

data class SystemMessageUiState(
    val messages: List<SystemMessage>,
    val total: Int,
    val isLoading: Boolean,
    val isRefreshing: Boolean,
    val isLoadingMore: Boolean,
    val hasMore: Boolean,
    val error: String?
)
