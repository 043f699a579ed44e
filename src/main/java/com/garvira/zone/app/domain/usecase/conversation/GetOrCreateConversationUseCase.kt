/*
 * Resolves a conversation for a single, group or self chat by calling the matching repository
 * method. Each call returns a Result wrapping the Conversation.
 */
package com.garvira.zone.app.domain.usecase.conversation

import com.garvira.zone.app.domain.model.Conversation
import com.garvira.zone.app.domain.repository.IConversationRepository
import javax.inject.Inject

/**
 * 获取或创建会话用例
 */
class GetOrCreateConversationUseCase @Inject constructor(
    private val conversationRepository: IConversationRepository
) {
    /**
     * 获取或创建单聊会话
     */
    suspend fun forSingleChat(tenantId: Long, peerUserId: Long): Result<Conversation> {
        // The tenant and peer user ids pass through unchanged to the single-chat repository call.
        return conversationRepository.getOrCreateSingleConversation(tenantId, peerUserId)
    }

    /**
     * 获取或创建群聊会话
     */
    suspend fun forGroupChat(tenantId: Long, groupId: Long): Result<Conversation> {
        // Same pattern as forSingleChat, but keyed by a group id.
        return conversationRepository.getOrCreateGroupConversation(tenantId, groupId)
    }

    /**
     * 获取或创建自己的会话
     */
    suspend fun forSelfChat(): Result<Conversation> {
        // Takes no tenant or peer id, unlike the other two entry points.
        return conversationRepository.getOrCreateSelfConversation()
    }
}
