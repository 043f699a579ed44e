package app.event

import com.garvira.zone.app.presentation.message.MessageViewModel

internal suspend fun MessageViewModel.emitClearEvent(conversationId: Long) {
    // Sends GroupMemberChanged with only the conversation id.
    eventFlow.emit(MessageEvent.GroupMemberChanged(conversationId))
}
