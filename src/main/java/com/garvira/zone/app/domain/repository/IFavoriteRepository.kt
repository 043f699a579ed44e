package com.garvira.zone.app.domain.repository

import com.garvira.zone.app.domain.model.Favorite

/**
 * 收藏仓库接口。
 *
 * 负责消息收藏管理，支持收藏、查询和删除操作。
 */
interface IFavoriteRepository {

    /**
     * 获取收藏列表。
     *
     * @param page 页码（从 1 开始）
     * @param pageSize 每页数量
     * @return 成功时返回 [Favorite] 列表；失败返回错误详情
     */
    suspend fun getFavorites(page: Int = 1, pageSize: Int = 20): Result<List<Favorite>>

    /**
     * 从消息添加收藏。
     *
     * @param messageId 消息唯一标识
     * @return 收藏 ID
     */
    suspend fun addFavorite(messageId: Long): Result<Long>

    /**
     * 删除收藏。
     *
     * @param favoriteId 收藏唯一标识
     */
    suspend fun deleteFavorite(favoriteId: Long): Result<Unit>
}
