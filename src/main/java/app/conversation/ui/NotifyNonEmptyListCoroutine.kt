/*
 * Sets hasConversations to true for a non-empty list; an empty list never resets it.
 */
package app.conversation.ui

import com.garvira.zone.app.domain.model.Conversation
import com.garvira.zone.app.presentation.conversation.ConversationViewModel

internal suspend fun NotifyNonEmptyListCoroutine(it: List<Conversation>, viewModel: ConversationViewModel) {
    if (it.isNotEmpty()) viewModel.hasConversations.value = true
}
