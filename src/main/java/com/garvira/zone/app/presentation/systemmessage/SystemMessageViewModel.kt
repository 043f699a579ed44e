/*
 * Keeps the system message list in uiState. Loading page 1 starts as soon as the view model is
 * built. refresh, loadMore and markAllRead each pass this view model to a separate action object,
 * which has access to the repository, the context, uiState and currentPage. Page 1 and
 * mark-all-read are launched in viewModelScope and are cancelled when the view model is cleared.
 */
package com.garvira.zone.app.presentation.systemmessage

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garvira.zone.app.domain.repository.ISystemMessageRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import systemmessage.ui.LoadMoreReference
import systemmessage.ui.LoadSystemMessagesPage
import systemmessage.ui.MarkAllReadAction
import systemmessage.ui.SystemMessageUiState

/**
 * 系统消息列表：分页加载（每页 20 条）、加载更多、全部标为已读。
 * 页面加载与已读的具体逻辑在 LoadSystemMessagesPage / LoadMoreReference / MarkAllReadAction 中。
 */
@HiltViewModel
class SystemMessageViewModel @Inject constructor(
    internal val repository: ISystemMessageRepository,
    @ApplicationContext internal val context: Context
) : ViewModel() {

    val uiState = MutableStateFlow(SystemMessageUiState(emptyList(), 0, true, false, false, false, null))

    /** 最后一次成功加载的页码 */
    internal var currentPage = 0

    init {
        refresh()
    }

    /** 重新加载第 1 页 */
    fun refresh() {
        viewModelScope.launch { LoadSystemMessagesPage(this@SystemMessageViewModel, 1, true)() }
    }

    fun loadMore() {
        // Unlike refresh and markAllRead, this calls the action directly on the caller's thread
        // without launching a coroutine.
        LoadMoreReference(this)()
    }

    fun markAllRead() {
        viewModelScope.launch { MarkAllReadAction(this@SystemMessageViewModel)() }
    }
}
