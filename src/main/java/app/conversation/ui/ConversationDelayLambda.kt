package app.conversation.ui

import app.concurrency.TaskScope
import app.core.collect
import app.core.distinctChanges
import app.core.withDelay
import com.garvira.zone.app.presentation.conversation.ConversationViewModel

/**
 * Each conversations emission passes withDelay(500L) and distinctChanges before being saved.
 */
private fun ConversationDelayLambda(viewModel: ConversationViewModel): suspend TaskScope.() -> Unit = {
    viewModel.conversations
        .withDelay(500L)
        .distinctChanges()
        .collect(SaveVisibleConversationsCoroutine)
}
