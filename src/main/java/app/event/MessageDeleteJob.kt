package app.event

import com.garvira.zone.app.presentation.message.MessageViewModel

class MessageDeleteJob(
    private val viewModel: MessageViewModel,
    private val messageId: Long
) {
    /**
     * Removes the stored row only; this job emits nothing on eventFlow.
     */
    suspend fun run() {
        viewModel.messageDao.deleteById(messageId)
    }
}
