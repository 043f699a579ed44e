/*
 * Returns the conversation repository's stream of conversations for one tenant as a Flow.
 */
package com.garvira.zone.app.domain.usecase.conversation

import com.garvira.zone.app.domain.model.Conversation
import com.garvira.zone.app.domain.repository.IConversationRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

/**
 * 获取会话列表用例
 */
class GetConversationsUseCase @Inject constructor(
    private val conversationRepository: IConversationRepository
) {
    /**
     * Unlike the other use cases, this is not suspending. It just hands back the repository's
     * Flow, and the emitted lists come from collecting it.
     */
    operator fun invoke(tenantId: Long): Flow<List<Conversation>> {
        return conversationRepository.observeConversations(tenantId)
    }
}
