/*
 * Declares moment endpoints as Retrofit suspend calls for posting, two cursor-paged feeds, detail,
 * deletion, likes and comments. Likes and comments are sub-resources of a moment id. The same like
 * path is used with POST to like and with DELETE to unlike.
 */
package com.garvira.zone.app.data.remote.api

import com.garvira.zone.app.data.remote.dto.request.AddMomentCommentRequest
import com.garvira.zone.app.data.remote.dto.request.CreateMomentRequest
import com.garvira.zone.app.data.remote.dto.response.ApiResponse
import com.garvira.zone.app.data.remote.dto.response.MomentCommentResponseDto
import com.garvira.zone.app.data.remote.dto.response.MomentListResponseDto
import com.garvira.zone.app.data.remote.dto.response.MomentResponseDto
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface MomentApi {

    @POST("/api/v1/moments")
    suspend fun createMoment(@Body request: CreateMomentRequest): ApiResponse<MomentResponseDto>

    /**
     * The Kotlin names cursor and pageSize map to the wire names before_id and limit. A null
     * cursor drops before_id from the query, so the first request sends only limit=20.
     */
    @GET("/api/v1/moments")
    suspend fun getTimeline(
        @Query("before_id") cursor: Long? = null,
        @Query("limit") pageSize: Int = 20
    ): ApiResponse<MomentListResponseDto>

    /**
     * Uses the same cursor paging as getTimeline. Here me is a literal path segment, not an id.
     */
    @GET("/api/v1/moments/me")
    suspend fun getMyMoments(
        @Query("before_id") cursor: Long? = null,
        @Query("limit") pageSize: Int = 20
    ): ApiResponse<MomentListResponseDto>

    @GET("/api/v1/moments/{id}")
    suspend fun getMomentDetail(@Path("id") momentId: Long): ApiResponse<MomentResponseDto>

    @DELETE("/api/v1/moments/{id}")
    suspend fun deleteMoment(@Path("id") momentId: Long): ApiResponse<Unit>

    @POST("/api/v1/moments/{id}/like")
    suspend fun likeMoment(@Path("id") momentId: Long): ApiResponse<Unit>

    @DELETE("/api/v1/moments/{id}/like")
    suspend fun unlikeMoment(@Path("id") momentId: Long): ApiResponse<Unit>

    /**
     * Returns the created comment, unlike the like calls, which return only Unit.
     */
    @POST("/api/v1/moments/{id}/comments")
    suspend fun addComment(
        @Path("id") momentId: Long,
        @Body request: AddMomentCommentRequest
    ): ApiResponse<MomentCommentResponseDto>

    /**
     * Both ids go into the path; for example, 5 and 9 give /api/v1/moments/5/comments/9.
     */
    @DELETE("/api/v1/moments/{id}/comments/{cid}")
    suspend fun deleteComment(
        @Path("id") momentId: Long,
        @Path("cid") commentId: Long
    ): ApiResponse<Unit>
}
