/*
 * Marks a conversation read through the view model's conversationDao, storing lastReadSeq first
 * and then zeroing its unread count.
 */
package app.event

import com.garvira.zone.app.presentation.message.MessageViewModel
import kotlinx.coroutines.CoroutineScope

class ConversationReadJob(
    private val viewModel: MessageViewModel,
    private val conversationId: Long,
    private val lastReadSeq: Long
) : suspend (CoroutineScope) -> Unit {
    /**
     * Ignores the scope; invoking just calls run.
     */
    override suspend fun invoke(scope: CoroutineScope) = run()
    suspend fun run() {
        viewModel.conversationDao.updateLastReadSeq(conversationId, lastReadSeq)
        viewModel.conversationDao.updateUnreadCount(conversationId, 0)
    }
}
