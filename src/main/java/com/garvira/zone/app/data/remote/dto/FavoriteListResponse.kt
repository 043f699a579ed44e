package com.garvira.zone.app.data.remote.dto

/** 收藏列表响应 */
data class FavoriteListResponse(
    val items: List<FavoriteItemDto>,
    val total: Int,
    val page: Int,
    val size: Int
)
