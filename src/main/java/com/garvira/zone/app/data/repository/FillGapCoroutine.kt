/*
 * Asks the repository to fill the gap between the locally known last seq and this message's seq.
 */
package com.garvira.zone.app.data.repository

import com.garvira.zone.app.domain.model.Message

class FillGapCoroutine(
    private val impl: MessageRepositoryImpl,
    private val message: Message,
    private val localLastSeq: Long
) {
    suspend fun run() {
        impl.fillGap(message.conversationId, localLastSeq, message.seq)
    }
}
