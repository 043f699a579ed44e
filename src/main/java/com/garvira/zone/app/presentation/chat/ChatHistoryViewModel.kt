/*
 * Holds the chat history search screen's state in one StateFlow and runs keyword searches for the
 * conversation whose id is read from the saved state. Callers store the keyword with updateKeyword
 * and then call search or loadSelectedTab. Each launch cancels the previous searchJob before
 * starting a new one. clearSearch empties the results but leaves the keyword. Failures go into the
 * error field, while cancellation is rethrown.
 */
package com.garvira.zone.app.presentation.chat

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.chat.ui.loadSearchResults
import app.chat.ui.ChatHistoryUiState
import app.chat.ui.ChatTab

import com.garvira.zone.app.domain.usecase.message.SearchMessagesUseCase

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * 聊天记录搜索 ViewModel — 搜索当前聊天记录。
 */
@HiltViewModel
class ChatHistoryViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    internal val searchMessagesUseCase: SearchMessagesUseCase,
) : ViewModel() {

    /** 当前聊天的会话 ID */
    internal val conversationId: Long =
        savedStateHandle.get<Any>("conversationId")?.toString()?.toLongOrNull() ?: 0L

    /**
     * Initial state is the chat tab, an empty keyword, no results, not loading and no error.
     */
    internal val mutableState = MutableStateFlow(ChatHistoryUiState(ChatTab.CHAT, "", emptyList(), false, null))
    val uiState = mutableState.asStateFlow()

    /** 当前搜索协程 */
    internal var searchJob: Job? = null

    /**
     * 执行搜索；关键词为空时清空搜索结果。
     */
    fun search() {
        // Trimming makes a keyword of only spaces count as empty; for example, "  hi " searches
        // for "hi", while the stored keyword keeps its spaces.
        val keyword = mutableState.value.keyword.trim()
        if (keyword.isEmpty()) {
            // Goes through clearSearch, which also cancels a running job, and returns before any
            // loading state is set.
            clearSearch()
            return
        }
        // search always switches the state back to the chat tab, whatever tab was selected before.
        val tab = ChatTab.CHAT
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            mutableState.update { it.copy(selectedTab = tab, isLoading = true, error = null) }
            try {
                // getOrThrow turns a failed Result into an exception, so both kinds of failure end
                // up in the catch blocks below.
                val results = searchMessagesUseCase(conversationId, keyword).getOrThrow()
                mutableState.update { it.copy(results = results, isLoading = false) }
            } catch (e: CancellationException) {
                // Rethrown so that a search cancelled by a newer one ends quietly instead of being
                // shown as an error.
                throw e
            } catch (e: Exception) {
                // isLoading is reset on failure too, and the previous results are left in place.
                mutableState.update { it.copy(isLoading = false, error = e.message) }
            }
        }
    }

    /** 聊天标签按关键词搜索 */
    fun searchChatMessages() = search()

    fun updateKeyword(keyword: String) {
        mutableState.update { it.copy(keyword = keyword) }
    }

    /**
     * Only stores the keyword; a search runs only when search or loadSelectedTab is called.
     */
    fun onKeywordChange(keyword: String) = updateKeyword(keyword)

    fun selectTab(tab: ChatTab) {
        // Only changes the selected tab; loadSelectedTab has to be called to fetch data for it.
        mutableState.update { it.copy(selectedTab = tab) }
    }

    /** 加载当前标签：聊天标签去抖后搜索，其余标签按类型加载 */
    fun loadSelectedTab() {
        val currentTab = mutableState.value.selectedTab
        if (currentTab == ChatTab.CHAT) {
            searchChatMessages()
        } else {
            // Cancel the tracked search first so that only the newest load can write results.
            searchJob?.cancel()
            searchJob = viewModelScope.launch {
                // Non-chat tabs skip the empty-keyword check in search and pass the trimmed
                // keyword, even an empty one, to loadSearchResults together with this ViewModel.
                loadSearchResults(this@ChatHistoryViewModel, mutableState.value.keyword.trim(), currentTab)
            }
        }
    }

    /** 清空搜索结果 */
    fun clearSearch() {
        // Cancelling first keeps an in-flight search from overwriting the emptied results.
        searchJob?.cancel()
        mutableState.update {
            it.copy(results = emptyList(), isLoading = false, error = null)
        }
    }
}
