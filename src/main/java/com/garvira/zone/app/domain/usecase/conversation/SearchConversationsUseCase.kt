/*
 * Searches one tenant's conversations by keyword, returning early for blank keywords and trimming
 * all others before querying the repository.
 */
package com.garvira.zone.app.domain.usecase.conversation

import com.garvira.zone.app.domain.model.Conversation
import com.garvira.zone.app.domain.repository.IConversationRepository
import javax.inject.Inject

/**
 * Search Conversations Use Case
 * 搜索会话用例（根据关键词搜索）
 */
class SearchConversationsUseCase @Inject constructor(
    private val conversationRepository: IConversationRepository
) {
    suspend operator fun invoke(keyword: String, tenantId: Long): Result<List<Conversation>> {
        // A blank keyword such as "   " gives an empty success list without calling the
        // repository.
        if (keyword.isBlank()) {
            return Result.success(emptyList())
        }
        // A keyword like " chat " reaches the repository as "chat".
        return conversationRepository.searchConversations(keyword.trim(), tenantId)
    }
}
