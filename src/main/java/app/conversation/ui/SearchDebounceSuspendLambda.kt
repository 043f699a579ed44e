/*
 * Runs a search once the query has stayed unchanged for 300 ms, cancelling any search still
 * running for an older query.
 */
package app.conversation.ui

import com.garvira.zone.app.presentation.conversation.ConversationViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce

/** 搜索去抖协程 */
suspend fun ConversationViewModel.searchDebounce() {
    this.searchQuery.debounce(300L).collectLatest {
        SearchQueryCoroutine(this, it)
    }
}
