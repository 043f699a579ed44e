package app.event

import com.garvira.zone.app.presentation.message.MessageViewModel

class MessageReadEmitter(
    private val viewModel: MessageViewModel,
    private val messageId: Long
) {
    /**
     * Suspends the caller; messageId goes out unchanged as the event's only field.
     */
    suspend fun emit() {
        viewModel.eventFlow.emit(GroupCreated(messageId))
    }
}
