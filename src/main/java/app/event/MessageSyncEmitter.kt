package app.event

import com.garvira.zone.app.presentation.message.MessageViewModel

class MessageSyncEmitter(
    private val viewModel: MessageViewModel
) {
    /**
     * Carries no id, so every call emits the same FriendListChanged object.
     */
    suspend fun emit() {
        viewModel.eventFlow.emit(FriendListChanged)
    }
}
