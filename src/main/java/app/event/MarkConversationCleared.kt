package app.event

import com.garvira.zone.app.presentation.message.MessageViewModel
import kotlinx.coroutines.CoroutineScope

// Stores the latest message seq of the conversation as its cleared position.
suspend fun MessageViewModel.markConversationCleared(conversationId: Long) {
    // Messages stored after this read get a higher seq, so they stay past the cleared position.
    val lastSeq = messageDao.getLastSeq(conversationId)
    conversationDao.updateClearedSeq(conversationId, lastSeq)
}

class MarkConversationCleared(private val viewModel: MessageViewModel, private val conversationId: Long) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = viewModel.markConversationCleared(conversationId)
}
