/*
 * Turns do-not-disturb on or off for one conversation through the repository and returns its
 * Result.
 */
package com.garvira.zone.app.domain.usecase.conversation

import com.garvira.zone.app.domain.repository.IConversationRepository
import javax.inject.Inject

/**
 * 设置会话免打扰用例
 */
class MuteConversationUseCase @Inject constructor(
    private val conversationRepository: IConversationRepository
) {
    /**
     * mutedUntil defaults to null, so callers may omit it. The repository receives it either way.
     */
    suspend operator fun invoke(
        conversationId: Long,
        isMuted: Boolean,
        mutedUntil: Long? = null
    ): Result<Unit> {
        return conversationRepository.muteConversation(conversationId, isMuted, mutedUntil)
    }
}
