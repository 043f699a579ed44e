/*
 * Deletes one favorite by id, failing fast on non-positive ids and otherwise deferring to the
 * favorite repository.
 */
package com.garvira.zone.app.domain.usecase.favorite

import com.garvira.zone.app.domain.repository.IFavoriteRepository
import javax.inject.Inject

/**
 * Delete Favorite Use Case
 * 删除收藏用例
 */
class DeleteFavoriteUseCase @Inject constructor(
    private val favoriteRepository: IFavoriteRepository
) {
    suspend operator fun invoke(favoriteId: Long): Result<Unit> {
        // A zero or negative id returns a failed Result instead of throwing.
        if (favoriteId <= 0) {
            return Result.failure(IllegalArgumentException("Invalid favorite ID"))
        }

        return favoriteRepository.deleteFavorite(favoriteId)
    }
}
