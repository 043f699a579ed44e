/*
 * Feeds a user's online-status stream into ChatStateCollector with mode 2.
 */
package app.chat.ui

import com.garvira.zone.app.presentation.chat.ChatViewModel

class OnlineStatusCollector(private val viewModel: ChatViewModel, private val userId: Long?) {
  suspend fun collectStatus() {
    // A null userId returns at once and collects nothing.
    viewModel.friendRepository.observeOnlineStatus(userId ?: return).collect(ChatStateCollector(viewModel, 2))
  }
}
