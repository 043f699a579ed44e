/*
 * Retrofit suspend calls page through, add and remove saved favorites, each wrapped in the shared
 * ApiResponse envelope.
 */
package com.garvira.zone.app.data.remote.api

import com.garvira.zone.app.data.remote.dto.AddFavoriteRequest
import com.garvira.zone.app.data.remote.dto.AddFavoriteResponse
import com.garvira.zone.app.data.remote.dto.DeleteFavoriteRequest
import com.garvira.zone.app.data.remote.dto.FavoriteListResponse
import com.garvira.zone.app.data.remote.dto.response.ApiResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Adding goes through the messages path, while listing and deleting use the favorites path; the
 * list pages by page and page_size, which default to 1 and 20.
 */
interface FavoriteApi {

    /** 获取收藏列表 */
    @GET("/api/v1/favorites")
    suspend fun getFavorites(
        @Query("page") page: Int = 1,
        @Query("page_size") pageSize: Int = 20
    ): ApiResponse<FavoriteListResponse>

    /** 删除收藏 */
    @POST("/api/v1/favorites/delete")
    suspend fun deleteFavorite(@Body request: DeleteFavoriteRequest): ApiResponse<Unit>

    /** 添加收藏 */
    @POST("/api/v1/messages/favorite")
    suspend fun addFavorite(@Body request: AddFavoriteRequest): ApiResponse<AddFavoriteResponse>
}
