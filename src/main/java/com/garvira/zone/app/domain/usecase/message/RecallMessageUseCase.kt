/*
 * Recalls a message by id through the repository and returns its Result<Unit> unchanged, so
 * callers see success or failure directly.
 */
package com.garvira.zone.app.domain.usecase.message

import com.garvira.zone.app.domain.repository.IMessageRepository
import javax.inject.Inject

class RecallMessageUseCase @Inject constructor(
    private val messageRepository: IMessageRepository,
) {

    suspend operator fun invoke(messageId: Long): Result<Unit> {
        return messageRepository.recallMessage(messageId)
    }

}
