/*
 * Deletes one conversation by id by delegating to the conversation repository and returning its
 * Result.
 */
package com.garvira.zone.app.domain.usecase.conversation

import com.garvira.zone.app.domain.repository.IConversationRepository
import javax.inject.Inject

/**
 * 删除会话用例
 */
class DeleteConversationUseCase @Inject constructor(
    private val conversationRepository: IConversationRepository
) {
    suspend operator fun invoke(conversationId: Long): Result<Unit> {
        // The id goes through unchecked, and the repository's Result comes back unchanged.
        return conversationRepository.deleteConversation(conversationId)
    }
}
