/*
 * Runs one of a fixed set of no-argument actions on the receiver, chosen by index, so one class
 * can stand in for many bound calls. Indexes 0 and 1 cast the receiver to ChatHistoryViewModel,
 * and 2 and above cast it to ChatViewModel. Any index above 16 falls through to
 * saveFileToDownloads. The cast happens only when invoke runs, so a receiver paired with the wrong
 * index fails with ClassCastException then, not at construction.
 */
package app.chat.ui

import androidx.lifecycle.viewModelScope
import com.garvira.zone.app.presentation.chat.ChatHistoryViewModel
import com.garvira.zone.app.presentation.chat.ChatViewModel
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Bound no-argument actions of [ChatHistoryViewModel] and [ChatViewModel], selected by [index].
 */
class ChatActionReference2(private val receiver: Any?, val index: Int) : () -> Unit {
    override fun invoke() {
        when (index) {
            0 -> (receiver as ChatHistoryViewModel).searchChatMessages()
            1 -> (receiver as ChatHistoryViewModel).let { vm -> val currentTab = vm.mutableState.value.selectedTab
        // The chat tab reruns the message search; other tabs reload their own results.
        if (currentTab == ChatTab.CHAT) {
            vm.searchChatMessages()
        } else {
            // Cancelling the previous job before storing the new one in vm.searchJob lets only the
            // latest tab search keep running.
            vm.searchJob?.cancel()
            vm.searchJob = vm.viewModelScope.launch {
                // currentTab is captured before launch, but the keyword is read from state only
                // when the coroutine starts running.
                loadSearchResults(vm, vm.mutableState.value.keyword, currentTab)
            }
        } }
            2 -> (receiver as ChatViewModel).searchMessages()
            3 -> (receiver as ChatViewModel).closeSearch()
            4 -> (receiver as ChatViewModel).openSearch()
            5 -> (receiver as ChatViewModel).exitMultiSelectMode()
            6 -> (receiver as ChatViewModel).forwardSelected()
            7 -> (receiver as ChatViewModel).deleteSelected()
            8 -> (receiver as ChatViewModel).cancelReply()
            9 -> (receiver as ChatViewModel).sendMessage()
            10 -> (receiver as ChatViewModel).loadMore()
            11 -> (receiver as ChatViewModel).cancelForward()
            12 -> (receiver as ChatViewModel).dismissFraudRiskNotice()
            13 -> (receiver as ChatViewModel).dismissContactSelect()
            14 -> (receiver as ChatViewModel).closeFileViewer()
            15 -> (receiver as ChatViewModel).startFileDownload()
            16 -> (receiver as ChatViewModel).cancelFileDownload()
            else -> (receiver as ChatViewModel).saveFileToDownloads()
        }
    }
}
