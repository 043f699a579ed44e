package com.garvira.zone.app.data.websocket

import com.garvira.zone.app.domain.model.Message
import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber

/**
 * Logs each saved WS message and shows a local notification when the app is
 * in the background and the message comes from another user.
 */
class MessageSavedCollector(
    private val dispatcher: WsEventDispatcher
) : FlowCollector<Message> {
    override suspend fun emit(value: Message) {
        Timber.d("[WsDispatcher] WS message saved: id=${value.id} conv=${value.conversationId}")
        // No notification while the app is in the foreground or for the user's own messages.
        if (!dispatcher.webSocketManager.isAppInForeground && value.senderId != dispatcher.getMyUserId()) {
            // Caught so a failing notification does not end collection of later messages.
            try {
                dispatcher.showLocalNotification(value)
            } catch (e: Exception) {
                Timber.e(e, "[WsDispatcher] showLocalNotification failed for message=${value.id}")
            }
        }
    }
}
