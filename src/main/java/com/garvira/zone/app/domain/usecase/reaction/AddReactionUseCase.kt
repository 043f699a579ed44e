package com.garvira.zone.app.domain.usecase.reaction

import com.garvira.zone.app.domain.repository.IReactionRepository
import javax.inject.Inject

/**
 * Use Case: Add Reaction
 * Clean Architecture: Domain Layer
 *
 * Features:
 * - Add emoji reaction to message
 * - Return Result for type-safe error handling
 */
class AddReactionUseCase @Inject constructor(
    private val reactionRepository: IReactionRepository
) {
    /**
     * Add reaction to message
     *
     * @param messageId Message to react to
     * @param emoji Emoji character (e.g., "👍")
     * @return Result indicating success or failure
     */
    suspend operator fun invoke(
        messageId: Long,
        emoji: String
    ): Result<Unit> {
        // Validation
        if (messageId <= 0) {
            // IDs of zero or below fail as a Result, without throwing and without calling the
            // repository.
            return Result.failure(IllegalArgumentException("Invalid message ID"))
        }
        // isBlank also rejects whitespace-only strings such as "  ", so these never reach the
        // repository.
        if (emoji.isBlank()) {
            return Result.failure(IllegalArgumentException("Emoji cannot be blank"))
        }

        return reactionRepository.addReaction(messageId, emoji)
    }
}
