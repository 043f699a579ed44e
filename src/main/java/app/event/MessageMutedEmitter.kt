package app.event

import com.garvira.zone.app.presentation.message.MessageViewModel

class MessageMutedEmitter(
    private val viewModel: MessageViewModel,
    private val messageId: Long,
    private val muted: Boolean
) {
    /**
     * messageId and muted keep their order as the event's two arguments.
     */
    suspend fun emit() {
        viewModel.eventFlow.emit(UserPresenceChanged(messageId, muted))
    }
}
