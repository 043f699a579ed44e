package app.event

import com.garvira.zone.app.presentation.message.MessageViewModel

/**
 * Sends GroupDismissed with only the conversation id.
 */
internal suspend fun MessageViewModel.emitRefreshEvent(conversationId: Long) {
    eventFlow.emit(MessageEvent.GroupDismissed(conversationId))
}
