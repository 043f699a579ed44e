/*
 * Triggers a fetch of the conversation list through the repository, reporting only success or
 * failure.
 */
package com.garvira.zone.app.domain.usecase.conversation

import com.garvira.zone.app.domain.repository.IConversationRepository
import javax.inject.Inject

/**
 * 拉取会话列表用例
 */
class FetchConversationsUseCase @Inject constructor(
    private val conversationRepository: IConversationRepository
) {
    suspend operator fun invoke(): Result<Unit> {
        // The Result carries Unit, so callers get no conversations back from this call.
        return conversationRepository.fetchConversations()
    }
}
