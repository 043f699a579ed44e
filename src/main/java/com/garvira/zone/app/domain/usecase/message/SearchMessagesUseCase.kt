/*
 * Checks search arguments before calling the repository: the conversation id must be positive, and
 * a keyword is required unless a type filter is given.
 */
package com.garvira.zone.app.domain.usecase.message

import com.garvira.zone.app.domain.model.Message
import com.garvira.zone.app.domain.repository.IMessageRepository
import javax.inject.Inject

class SearchMessagesUseCase @Inject constructor(
    private val messageRepository: IMessageRepository,
) {
    suspend operator fun invoke(
        conversationId: Long,
        keyword: String? = null,
        type: String? = null,
        limit: Int = 50,
    ): Result<List<Message>> {
        // Zero or negative ids fail at once, with no repository call.
        if (conversationId <= 0) {
            return Result.failure(IllegalArgumentException("Invalid conversation ID"))
        }
        if (type != null) {
            // type-filter mode: keyword optional
        } else {
            // Without a type, a null, empty or whitespace-only keyword is rejected.
            if (keyword.isNullOrBlank()) {
                return Result.failure(IllegalArgumentException("Keyword is required for all-type search"))
            }
        }
        return messageRepository.searchMessages(
            conversationId = conversationId,
            keyword = keyword?.trim()?.ifBlank { null },
            type = type,
            limit = limit,
        )
    }
}
