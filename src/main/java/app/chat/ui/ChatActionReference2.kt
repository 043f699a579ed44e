package app.chat.ui

import androidx.lifecycle.viewModelScope
import com.garvira.zone.app.chat.components.FileDownloadAction
import com.garvira.zone.app.data.download.FileDownloadManager
import com.garvira.zone.app.presentation.chat.ChatHistoryViewModel
import com.garvira.zone.app.presentation.chat.ChatViewModel
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Bound no-argument actions of [ChatHistoryViewModel] and [ChatViewModel], selected by [index].
 */
class ChatActionReference2(private val receiver: Any?, val index: Int) : () -> Unit {
    /**
     * Indexes 0 to 16 pick an action, and any other index runs the save-to-downloads action. A
     * receiver of the wrong view-model type throws ClassCastException at the cast.
     */
    override fun invoke() {
        when (index) {
            0 -> (receiver as ChatHistoryViewModel).searchChatMessages()
            1 -> (receiver as ChatHistoryViewModel).let { vm -> val currentTab = vm.mutableState.value.selectedTab
        // The chat tab reruns the message search; other tabs reload their own results.
        if (currentTab == ChatTab.CHAT) {
            vm.searchChatMessages()
        } else {
            // Cancel the tracked search first so that only the newest load stays running and can
            // write results for the tab.
            vm.searchJob?.cancel()
            vm.searchJob = vm.viewModelScope.launch {
                loadSearchResults(vm, currentTab)
            }
        } }
            2 -> (receiver as ChatViewModel).searchMessages()
            3 -> (receiver as ChatViewModel).closeSearch()
            4 -> (receiver as ChatViewModel).openSearch()
            5 -> (receiver as ChatViewModel).exitMultiSelectMode()
            6 -> (receiver as ChatViewModel).let { vm -> val state = vm.uiState
        val selectedIds = state.value.selectedMessageIds
        if (selectedIds.isNotEmpty()) {
            // Forwarding order follows creation time, not the order in which messages were
            // selected.
            val messages = vm.messages.value.filter { it.id in selectedIds }.sortedBy { it.createdAt }
            // Only confirmed messages can be forwarded.
            val forwardable = messages.filter { msg -> isConfirmedMessage(msg) }
            // For example, 5 selected and 3 confirmed gives skipped = 2, so the snackbar reports
            // 2.
            val skipped = messages.size - forwardable.size
            if (forwardable.isEmpty()) {
                state.update { it.copy(snackbarMessage = "所选消息不可转发") }
            } else {
                // forwardSingleMessage is set only when exactly one message is forwardable. When
                // nothing was skipped, the existing snackbar message is kept.
                state.update {
                    it.copy(
                        forwardMessages = forwardable,
                        forwardSingleMessage = forwardable.singleOrNull(),
                        snackbarMessage = if (skipped > 0) "已跳过 $skipped 条不可转发消息" else it.snackbarMessage
                    )
                }
                vm.viewModelScope.launch { vm.loadConversations() }
            }
        } }
            // Copy the ids before launching so that later selection changes do not alter what gets
            // deleted.
            7 -> (receiver as ChatViewModel).let { vm -> val ids = vm.uiState.value.selectedMessageIds.toList()
        if (ids.isNotEmpty()) vm.viewModelScope.launch { deleteMessages(vm, ids) } }
            8 -> (receiver as ChatViewModel).uiState.update { it.copy(replyingTo = null) }
            9 -> (receiver as ChatViewModel).let { vm ->
        val text = vm.inputText.value.trim()
        // Whitespace-only input sends nothing, and nothing is sent while isSending is true.
        if (text.isEmpty() || vm.isSending) return@let
        val state = vm.uiState
        // With no open conversation, this returns before the input is cleared.
        val convId = state.value.currentConversation?.id ?: return@let
        val replyToId = state.value.replyingTo?.messageId
        // Snapshot the values to send, then clear the input and the UI state.
        val mentionedIds = state.value.mentionedUserIds.takeIf { it.isNotEmpty() }
        val mentionAll = if (state.value.mentionAll) true else null
        vm.inputText.value = ""
        state.update {
            it.copy(
                mentionQuery = null,
                replyingTo = null,
                mentionedUserIds = emptyList(),
                mentionAll = false,
            )
        }
        vm.viewModelScope.launch { vm.chatMessageService.sendMessage(text, convId, replyToId, mentionedIds = mentionedIds, mentionAll = mentionAll) } }
            10 -> (receiver as ChatViewModel).let { vm -> val state = vm.uiState
        // Skip while a page is loading or when the history is exhausted.
        if (state.value.isLoadingMore || !state.value.hasMore) return@let
        val convId = state.value.currentConversation?.id ?: return@let
        // Page backward from the first loaded message. An empty list loads nothing.
        val oldest = vm.messages.value.firstOrNull() ?: return@let
        vm.viewModelScope.launch {
            vm.chatSyncService.loadHistory(convId, oldest.id) }
        }
            11 -> (receiver as ChatViewModel).uiState.update { it.copy(forwardSingleMessage = null, forwardMessages = emptyList()) }
            12 -> (receiver as ChatViewModel).uiState.update { it.copy(fraudRiskNotice = null) }
            13 -> (receiver as ChatViewModel).uiState.update { it.copy(showContactSelect = false) }
            // Closing the viewer stops any running download and drops the job reference.
            14 -> (receiver as ChatViewModel).let { vm -> vm.fileDownloadJob?.cancel()
                vm.fileDownloadJob = null
                vm.uiState.update { it.copy(fileViewerState = null) } }
            15 -> (receiver as ChatViewModel).let { vm -> val currentState = vm.uiState.value.fileViewerState
                if (currentState is FileDownloadAction.NotDownloadedFile) {
                    val fileUrl = currentState.fileUrl
                    val fileName = currentState.fileName
                    val fileSize = currentState.fileSize
                    // Replace any earlier download. The state shows 0 progress before the job
                    // starts, and totalBytes is 0 when the size is unknown.
                    vm.fileDownloadJob?.cancel()
                    vm.uiState.update { s -> s.copy(
                        fileViewerState = FileDownloadAction.DownloadingState(
                            fileUrl = fileUrl,
                            fileName = fileName,
                            fileSize = fileSize,
                            progress = 0,
                            downloadedBytes = 0L,
                            totalBytes = fileSize ?: 0L,
                        ),
                    ) }
                    vm.fileDownloadJob = vm.viewModelScope.launch {
                        downloadFile(vm, currentState)
                    } } }
            16 -> (receiver as ChatViewModel).let { vm -> val currentState = vm.uiState.value.fileViewerState
                // Cancelling returns to NotDownloadedFile, with mimeType derived again from the
                // file name.
                if (currentState is FileDownloadAction.DownloadingState) {
                    vm.fileDownloadJob?.cancel()
                    vm.fileDownloadJob = null
                    vm.uiState.update {
                        it.copy(
                            fileViewerState = FileDownloadAction.NotDownloadedFile(
                                fileUrl = currentState.fileUrl,
                                fileName = currentState.fileName,
                                fileSize = currentState.fileSize,
                                mimeType = FileDownloadManager.getMimeType(currentState.fileName),
                            )
                        )
                    }
                } }
            else -> (receiver as ChatViewModel).let { vm -> val currentState = vm.uiState.value.fileViewerState
                // Saving only happens once the file is ready. The outcome is reported as SUCCESS
                // or FAILED.
                if (currentState is FileDownloadAction.ReadyFile) {
                    vm.viewModelScope.launch {
                        val fileName = currentState.file.name
                        val success = vm.fileDownloadManager.saveToDownloadsFromFile(
                            sourceFile = currentState.file,
                            fileName = fileName,
                            mimeType = currentState.mimeType,
                        )
                        vm.uiState.update {
                            it.copy(
                                fileDownloadResult = if (success) {
                                    FileDownloadResult.SUCCESS
                                } else {
                                    FileDownloadResult.FAILED
                                }
                            )
                        }
                    }
                } }
        }
    }
}
