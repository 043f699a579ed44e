/*
 * Switches the chat view model to another conversation. It first cancels the jobs of the previous
 * one, clears the pending values, the new-message count and the notification, and resets
 * per-conversation UI fields. For the reserved id it shows a preview conversation built from
 * string resources and starts nothing. Otherwise it shows the cached conversation and starts
 * observers that fit its type, ending with a conversation observer kept in conversationJob.
 */
package app.chat.ui

import androidx.lifecycle.viewModelScope
import com.jiexinmishi.securechat.R
import com.garvira.zone.app.domain.model.ConversationType
import com.garvira.zone.app.presentation.chat.ChatViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import app.core.ChatUtils
import kotlinx.coroutines.launch

class ConversationLoadCoroutine(private val conversationId: Long, private val viewModel: ChatViewModel) {
    suspend operator fun invoke(scope: CoroutineScope) {
        with(viewModel) {
            // Cancelling before the reset keeps the old conversation's jobs from running on
            // against the new state.
            conversationJob?.cancel()
            loadJob?.cancel()
            presenceJob?.cancel()
            mentionJob?.cancel()
            typingJob?.cancel()
            refreshJob?.cancel()
            pendingOne = null
            pendingTwo = null
            pendingThree = null
            pendingFour = null
            conversationJobs.value = emptyList()
            _uiState.update { it.copy(newMessageCount = 0) }
            notificationHelper.cancelConversationNotification(conversationId)
            // Reserved id of the official notice conversation
            if (conversationId == -9223372036854774807L) {
                _uiState.update { it.copy(currentConversation = ChatUtils.createPreviewConversation(context.getString(R.string.official_notice_title), context.getString(R.string.official_notice_preview)), errorMessage = null, replyingTo = null, isLoadingMore = false, isSending = false, oldestMessageId = 0L, highlightMessageId = null) }
            } else {
                val cached = conversationRepository.getConversationFromCache(conversationId)
                // On a cache miss the previously shown conversation stays in place, while errors,
                // reply target, paging and highlight are still cleared.
                _uiState.update { it.copy(currentConversation = cached ?: it.currentConversation, errorMessage = null, replyingTo = null, isLoadingMore = false, isSending = false, oldestMessageId = 0L, highlightMessageId = null) }
                if (cached?.type == ConversationType.GROUP && cached.groupId != null) {
                    val groupId = cached.groupId
                    // This launch keeps no job handle, so a later switch does not cancel it the
                    // way it cancels mentionJob.
                    viewModelScope.launch { checkAnnouncement(viewModel, groupId) }
                    mentionJob = viewModelScope.launch { observeChatEvents(viewModel, cached) }
                }
                val peerUserId = cached?.peerUserId
                // A peerUserId of 0 or below starts no presence job, and neither does a group
                // chat.
                if (cached?.type == ConversationType.SINGLE && peerUserId != null && peerUserId > 0) {
                    presenceJob = viewModelScope.launch { OnlineStatusCollector(viewModel, peerUserId).collectStatus() }
                }
                // Runs for every non-reserved id, even when the cache returned nothing.
                conversationJob = viewModelScope.launch(block = ObserveConversationLambda(viewModel, conversationId))
            }
        }
    }
}
