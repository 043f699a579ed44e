/*
 * Exposes a conversation's messages as a Flow by passing conversationId, clearedSeq and limit
 * unchanged to the repository's observeMessages.
 */
package com.garvira.zone.app.domain.usecase.message

import com.garvira.zone.app.domain.model.Message
import com.garvira.zone.app.domain.repository.IMessageRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

class GetMessagesUseCase @Inject constructor(
    private val messageRepository: IMessageRepository,
) {

    /**
     * If callers omit them, clearedSeq is 0 and limit is 50.
     */
    operator fun invoke(
        conversationId: Long,
        clearedSeq: Long = 0L,
        limit: Int = 50
    ): Flow<List<Message>> {
        return messageRepository.observeMessages(conversationId, clearedSeq, limit)
    }

}
