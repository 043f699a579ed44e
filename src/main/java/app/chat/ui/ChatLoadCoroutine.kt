package app.chat.ui

import com.garvira.zone.app.presentation.chat.ChatViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ChatLoadCoroutine(
    private val viewModel: ChatViewModel,
    private val conversationId: Long?
) : suspend CoroutineScope.() -> Unit {

    /**
     * Starts three sibling jobs in the given scope and returns without waiting. They run
     * concurrently and are cancelled with that scope.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        scope.launch(block = LoadGroupMembersAction(viewModel, conversationId))
        scope.launch(block = ChatGroupObserver(viewModel, conversationId))
        scope.launch(block = GroupUserStatusCollector(viewModel, conversationId))
    }
}
