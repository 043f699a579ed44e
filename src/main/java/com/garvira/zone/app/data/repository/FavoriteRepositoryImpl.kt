/*
 * Forwards favorite requests to FavoriteApi and turns each outcome into a Result, catching any
 * Exception so that none reaches the caller. getFavorites keeps only the mapped items of the
 * requested page and drops the response's other fields.
 */
package com.garvira.zone.app.data.repository

import com.garvira.zone.app.data.remote.api.FavoriteApi
import com.garvira.zone.app.data.remote.dto.AddFavoriteRequest
import com.garvira.zone.app.data.remote.dto.DeleteFavoriteRequest
import com.garvira.zone.app.data.remote.dto.toDomain
import com.garvira.zone.app.domain.model.Favorite
import com.garvira.zone.app.domain.repository.IFavoriteRepository
import javax.inject.Inject

/**
 * 收藏仓储：收藏列表、添加与删除都直接走 FavoriteApi，不做本地缓存。
 * 失败以 Result.failure 返回，不抛出。
 */
class FavoriteRepositoryImpl @Inject constructor(
    private val favoriteApi: FavoriteApi
) : IFavoriteRepository {

    override suspend fun getFavorites(page: Int, pageSize: Int): Result<List<Favorite>> = try {
        Result.success(favoriteApi.getFavorites(page, pageSize).getDataOrThrow().items.map { it.toDomain() })
    } catch (e: Exception) {
        Result.failure(e)
    }

    /** 成功时返回新收藏的 ID */
    override suspend fun addFavorite(messageId: Long): Result<Long> = try {
        Result.success(favoriteApi.addFavorite(AddFavoriteRequest(messageId)).getDataOrThrow().id)
    } catch (e: Exception) {
        Result.failure(e)
    }

    override suspend fun deleteFavorite(favoriteId: Long): Result<Unit> = try {
        val response = favoriteApi.deleteFavorite(DeleteFavoriteRequest(favoriteId))
        // The response body is never read here. A response that reports failure becomes a failure
        // carrying the response's message.
        if (response.isSuccess) Result.success(Unit) else Result.failure(Exception(response.message))
    } catch (e: Exception) {
        Result.failure(e)
    }
}
