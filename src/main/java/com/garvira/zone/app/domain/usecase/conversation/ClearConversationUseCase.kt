/*
 * Forwards a request to empty one conversation's messages to the conversation repository and
 * returns the repository's Result.
 */
package com.garvira.zone.app.domain.usecase.conversation

import com.garvira.zone.app.domain.repository.IConversationRepository
import javax.inject.Inject

/**
 * 清空会话消息用例
 */
class ClearConversationUseCase @Inject constructor(
    private val conversationRepository: IConversationRepository
) {
    suspend operator fun invoke(conversationId: Long): Result<Unit> {
        // No catch or check here, so the repository's Result passes through unchanged.
        return conversationRepository.clearConversation(conversationId)
    }
}
