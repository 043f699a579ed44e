package app.event

import com.garvira.zone.app.presentation.message.MessageViewModel

/**
 * Forwards callType, body and tag unchanged and in the same order.
 */
internal suspend fun MessageViewModel.emitMessageEvent(callType: Long, body: String, tag: String) {
    eventFlow.emit(MessageEvent.RtcCallInviteEvent(callType, body, tag))
}
