package app.conversation.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import com.garvira.zone.app.presentation.conversation.ConversationViewModel

/**
 * Each conversations emission passes debounce(500L) and distinctUntilChanged before being saved.
 */
internal fun ConversationDelayLambda(viewModel: ConversationViewModel): suspend CoroutineScope.() -> Unit = {
    viewModel.conversations
        .debounce(500L)
        .distinctUntilChanged()
        .collect { SaveVisibleConversationsCoroutine(it)() }
}
