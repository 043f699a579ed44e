/*
 * Removes one emoji reaction from a message through the reaction repository, checking the id and
 * emoji first and returning a failed Result instead of throwing.
 */
package com.garvira.zone.app.domain.usecase.reaction

import com.garvira.zone.app.domain.repository.IReactionRepository
import javax.inject.Inject

/**
 * Use Case: Remove Reaction
 * Clean Architecture: Domain Layer
 */
class RemoveReactionUseCase @Inject constructor(
    private val reactionRepository: IReactionRepository
) {
    suspend operator fun invoke(
        messageId: Long,
        emoji: String
    ): Result<Unit> {
        if (messageId <= 0) {
            return Result.failure(IllegalArgumentException("Invalid message ID"))
        }
        // isBlank rejects empty strings and whitespace-only strings such as " ".
        if (emoji.isBlank()) {
            return Result.failure(IllegalArgumentException("Emoji cannot be blank"))
        }

        return reactionRepository.removeReaction(messageId, emoji)
    }
}
