/*
 * Fetches a message's reaction summaries from the reaction repository after rejecting ids that are
 * zero or negative.
 */
package com.garvira.zone.app.domain.usecase.reaction

import com.garvira.zone.app.domain.model.ReactionSummary
import com.garvira.zone.app.domain.repository.IReactionRepository
import javax.inject.Inject

/**
 * Use Case: Get Reaction Summary
 * Clean Architecture: Domain Layer
 */
class GetReactionSummaryUseCase @Inject constructor(
    private val reactionRepository: IReactionRepository
) {
    suspend operator fun invoke(messageId: Long): Result<List<ReactionSummary>> {
        // For example, a messageId of 0 or -5 returns a failed Result without calling the
        // repository.
        if (messageId <= 0) {
            return Result.failure(IllegalArgumentException("Invalid message ID"))
        }

        return reactionRepository.getReactionSummary(messageId)
    }
}
