package app.event

import com.garvira.zone.app.presentation.message.MessageViewModel

/**
 * Sends the payload-free FriendRequestReceived event.
 */
internal suspend fun MessageViewModel.emitLoadingEvent() {
    eventFlow.emit(MessageEvent.FriendRequestReceived)
}
