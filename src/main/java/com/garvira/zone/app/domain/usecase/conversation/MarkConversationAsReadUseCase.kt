/*
 * Marks one conversation as read up to a given sequence value by delegating to the repository.
 */
package com.garvira.zone.app.domain.usecase.conversation

import com.garvira.zone.app.domain.repository.IConversationRepository
import javax.inject.Inject

/**
 * 标记会话已读用例
 */
class MarkConversationAsReadUseCase @Inject constructor(
    private val conversationRepository: IConversationRepository
) {
    suspend operator fun invoke(conversationId: Long, readSeq: Long): Result<Unit> {
        // readSeq is passed as given, with no range or ordering check here.
        return conversationRepository.markAsRead(conversationId, readSeq)
    }
}
