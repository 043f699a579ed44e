/*
 * Sets or clears the pinned flag of one conversation by handing the id and flag to the
 * conversation repository.
 */
package com.garvira.zone.app.domain.usecase.conversation

import com.garvira.zone.app.domain.repository.IConversationRepository
import javax.inject.Inject

/**
 * Pin Conversation Use Case
 * 置顶/取消置顶会话用例
 */
class PinConversationUseCase @Inject constructor(
    private val conversationRepository: IConversationRepository
) {
    /**
     * The repository's Result, success or failure, is passed back unchanged, and the id is not
     * checked at this layer.
     */
    suspend operator fun invoke(conversationId: Long, isPinned: Boolean): Result<Unit> {
        return conversationRepository.pinConversation(conversationId, isPinned)
    }
}
