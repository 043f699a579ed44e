/*
 * Adds a message to the favorites after rejecting non-positive message ids, and otherwise returns
 * the repository's Result<Long> as is.
 */
package com.garvira.zone.app.domain.usecase.favorite

import com.garvira.zone.app.domain.repository.IFavoriteRepository
import javax.inject.Inject

/**
 * Add Favorite Use Case
 * 添加收藏用例
 */
class AddFavoriteUseCase @Inject constructor(
    private val favoriteRepository: IFavoriteRepository
) {
    suspend operator fun invoke(messageId: Long): Result<Long> {
        // Ids 0 and -1 fail here with IllegalArgumentException, and the repository is never called
        // for them.
        if (messageId <= 0) {
            return Result.failure(IllegalArgumentException("Invalid message ID"))
        }

        return favoriteRepository.addFavorite(messageId)
    }
}
