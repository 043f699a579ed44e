/*
 * Acknowledges one message by passing its id to the repository's sendAckWithRetry.
 */
package com.garvira.zone.app.data.repository

import com.garvira.zone.app.domain.model.Message

class SendAckCoroutine(
    private val impl: MessageRepositoryImpl,
    private val message: Message
) {
    suspend fun run() {
        impl.sendAckWithRetry(message.id)
    }
}
