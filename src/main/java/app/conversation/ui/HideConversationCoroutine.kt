/*
 * Reloads the given conversation by passing its id to the view model's loadConversation.
 */
package app.conversation.ui

import com.garvira.zone.app.presentation.conversation.ConversationSettingsViewModel

private suspend fun hideConversationCoroutine(
    viewModel: ConversationSettingsViewModel,
    conversationId: Long
) {
    viewModel.loadConversation(conversationId)
}
