/*
 * Fetches one page of a conversation's history as a single suspending Result by handing
 * conversationId, beforeSeq, clearedSeq and limit straight to the repository's loadHistory.
 */
package com.garvira.zone.app.domain.usecase.message

import com.garvira.zone.app.domain.model.Message
import com.garvira.zone.app.domain.repository.IMessageRepository
import javax.inject.Inject

class LoadHistoryUseCase @Inject constructor(
    private val messageRepository: IMessageRepository,
) {

    /**
     * If callers omit them, clearedSeq is 0 and limit is 50.
     */
    suspend operator fun invoke(
        conversationId: Long,
        beforeSeq: Long,
        clearedSeq: Long = 0L,
        limit: Int = 50
    ): Result<List<Message>> {
        return messageRepository.loadHistory(conversationId, beforeSeq, clearedSeq, limit)
    }

}
