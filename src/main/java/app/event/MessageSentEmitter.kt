package app.event

import com.garvira.zone.app.presentation.message.MessageViewModel

class MessageSentEmitter(
    private val viewModel: MessageViewModel,
    private val messageId: Long
) {
    /**
     * Suspends the caller; messageId goes out unchanged as the event's only value.
     */
    suspend fun emit() {
        viewModel.eventFlow.emit(MessageSentEvent(messageId))
    }
}
