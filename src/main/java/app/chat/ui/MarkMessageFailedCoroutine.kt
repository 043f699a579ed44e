/*
 * Marks a message as failed through the view model's message repository.
 */
package app.chat.ui

import com.garvira.zone.app.presentation.chat.ChatViewModel

// Mark message as failed
private suspend fun markMessageFailed(viewModel: ChatViewModel, messageId: Long) {
    viewModel.messageRepository.markMessageFailed(messageId)
}
