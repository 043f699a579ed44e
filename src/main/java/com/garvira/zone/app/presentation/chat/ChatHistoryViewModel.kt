package com.garvira.zone.app.presentation.chat

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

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
    private val searchMessagesUseCase: SearchMessagesUseCase,
) : ViewModel() {

    /** 当前聊天的会话 ID */
    private val conversationId: Long = savedStateHandle["conversationId"] ?: 0L

    private val _uiState = MutableStateFlow(ChatHistoryUiState(ChatTab.CHAT, "", emptyList(), false, null))
    val uiState = _uiState.asStateFlow()

    /** 当前搜索协程 */
    private var searchJob: Job? = null

    /**
     * 执行搜索；关键词为空时清空搜索结果。
     */
    fun search() {
        // Surrounding whitespace is ignored, and a blank keyword clears results instead of
        // searching.
        val keyword = _uiState.value.keyword.trim()
        if (keyword.isEmpty()) {
            clearSearch()
            return
        }
        val tab = ChatTab.CHAT
        // Cancel the previous search so a slower, older query cannot overwrite results for the
        // newer keyword.
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            _uiState.update { it.copy(tab = tab, isLoading = true, error = null) }
            try {
                val results = searchMessagesUseCase(conversationId, keyword)
                _uiState.update { it.copy(results = results, isLoading = false) }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                _uiState.update { it.copy(isLoading = false, error = e.message) }
            }
        }
    }

    /** 清空搜索结果 */
    fun clearSearch() {
        // Cancel first so an in-flight search cannot refill results after they are cleared. The
        // keyword is left unchanged.
        searchJob?.cancel()
        _uiState.update {
            it.copy(results = emptyList(), isLoading = false, error = null)
        }
    }
}
