package app.chat.ui

import com.garvira.zone.app.presentation.chat.ChatViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The group side of a conversation load, for the conversation's group [groupId]. */
class ChatLoadCoroutine(
    private val viewModel: ChatViewModel,
    private val groupId: Long
) {

    /**
     * Starts three sibling jobs in the given scope and returns without waiting. They run
     * concurrently and are cancelled with that scope.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        scope.launch { LoadGroupMembersAction(viewModel, groupId).run() }
        scope.launch { ChatGroupObserver(viewModel, groupId).observe() }
        scope.launch { GroupUserStatusCollector(viewModel, groupId)() }
    }
}
