/*
 * Fetches one page of favorites by passing the page number and page size unchanged to the favorite
 * repository.
 */
package com.garvira.zone.app.domain.usecase.favorite

import com.garvira.zone.app.domain.model.Favorite
import com.garvira.zone.app.domain.repository.IFavoriteRepository
import javax.inject.Inject

/**
 * Get Favorites Use Case
 * 获取收藏列表用例
 */
class GetFavoritesUseCase @Inject constructor(
    private val favoriteRepository: IFavoriteRepository
) {
    /**
     * Calling with no arguments asks for page 1 with 20 items, and neither value is range-checked
     * here.
     */
    suspend operator fun invoke(page: Int = 1, pageSize: Int = 20): Result<List<Favorite>> {
        return favoriteRepository.getFavorites(page, pageSize)
    }
}
