/*
 * Deletes a message by id via the view model's messageDao; it runs directly or as a suspend lambda
 * whose scope is ignored.
 */
package app.event

import com.garvira.zone.app.presentation.message.MessageViewModel
import kotlinx.coroutines.CoroutineScope

class MessageDeleteJob(
    private val viewModel: MessageViewModel,
    private val messageId: Long
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run()
    suspend fun run() {
        viewModel.messageDao.deleteById(messageId)
    }
}
