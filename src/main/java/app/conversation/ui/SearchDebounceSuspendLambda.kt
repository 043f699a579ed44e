package app.conversation.ui

import app.core.FlowUtils
import com.garvira.zone.app.presentation.conversation.ConversationViewModel

/** 搜索去抖协程 */
suspend fun ConversationViewModel.searchDebounce() {
    // A new query arriving after the 300 ms pause replaces the running search.
    FlowUtils.collectLatest(
        FlowUtils.debounce(this.searchQuery, 300L)
    ) {
        launchDebouncedSearch(it)
    }
}
