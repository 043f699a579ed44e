/*
 * Exposes creation works, their series, likes, comments and comment hearts as Retrofit suspend
 * calls in the shared ApiResponse envelope. The two work lists page by cursor, sending before_id
 * and limit as query parameters. Likes and hearts change by HTTP verb on one path: POST adds and
 * DELETE removes.
 */
package com.garvira.zone.app.data.remote.api

import com.garvira.zone.app.data.remote.dto.request.CreateCreationCommentRequest
import com.garvira.zone.app.data.remote.dto.request.CreateCreationRequest
import com.garvira.zone.app.data.remote.dto.request.CreateCreationSeriesRequest
import com.garvira.zone.app.data.remote.dto.response.ApiResponse
import com.garvira.zone.app.data.remote.dto.response.CreationSeriesResponseDto
import com.garvira.zone.app.data.remote.dto.response.CreationStreakResponseDto
import com.garvira.zone.app.data.remote.dto.response.CreationWorkListResponseDto
import com.garvira.zone.app.data.remote.dto.response.CreationWorkResponseDto
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface CreationApi {

    /**
     * A null beforeId leaves before_id out of the URL and limit defaults to 20, so
     * getCreationTimeline(beforeId = 42) requests ?before_id=42&limit=20.
     */
    @GET("/api/v1/creations")
    suspend fun getCreationTimeline(
        @Query("before_id") beforeId: Long? = null,
        @Query("limit") limit: Int = 20
    ): ApiResponse<CreationWorkListResponseDto>

    /**
     * Uses the same cursor scheme plus an optional date filter, and each null argument is dropped
     * from the query string, so a call with no arguments sends only limit=20.
     */
    @GET("/api/v1/creations/me")
    suspend fun getMyCreations(
        @Query("date") date: String? = null,
        @Query("before_id") beforeId: Long? = null,
        @Query("limit") limit: Int = 20
    ): ApiResponse<CreationWorkListResponseDto>

    @GET("/api/v1/creations/me/streak")
    suspend fun getCreationStreak(): ApiResponse<CreationStreakResponseDto>

    @GET("/api/v1/creations/{id}")
    suspend fun getCreationDetail(@Path("id") workId: Long): ApiResponse<CreationWorkResponseDto>

    @POST("/api/v1/creations")
    suspend fun createCreation(@Body request: CreateCreationRequest): ApiResponse<CreationWorkResponseDto>

    @DELETE("/api/v1/creations/{id}")
    suspend fun deleteCreation(@Path("id") workId: Long): ApiResponse<Unit>

    /**
     * Series come back as a plain list rather than a paged wrapper, so this call takes no cursor.
     */
    @GET("/api/v1/creation-series")
    suspend fun getCreationSeries(): ApiResponse<List<CreationSeriesResponseDto>>

    @POST("/api/v1/creation-series")
    suspend fun createCreationSeries(@Body request: CreateCreationSeriesRequest): ApiResponse<CreationSeriesResponseDto>

    @DELETE("/api/v1/creation-series/{id}")
    suspend fun deleteCreationSeries(@Path("id") seriesId: Long): ApiResponse<Unit>

    @POST("/api/v1/creations/{id}/like")
    suspend fun likeCreation(@Path("id") workId: Long): ApiResponse<Unit>

    @DELETE("/api/v1/creations/{id}/like")
    suspend fun unlikeCreation(@Path("id") workId: Long): ApiResponse<Unit>

    @POST("/api/v1/creations/{id}/comments")
    suspend fun addCreationComment(
        @Path("id") workId: Long,
        @Body request: CreateCreationCommentRequest
    ): ApiResponse<Unit>

    /**
     * Both ids are path segments, with the work id in {id} and the comment id in {cid}, and
     * Retrofit URL-encodes each.
     */
    @DELETE("/api/v1/creations/{id}/comments/{cid}")
    suspend fun deleteCreationComment(
        @Path("id") workId: Long,
        @Path("cid") commentId: Long
    ): ApiResponse<Unit>

    @POST("/api/v1/creations/{id}/comments/{cid}/heart")
    suspend fun heartCreationComment(
        @Path("id") workId: Long,
        @Path("cid") commentId: Long
    ): ApiResponse<Unit>

    @DELETE("/api/v1/creations/{id}/comments/{cid}/heart")
    suspend fun unheartCreationComment(
        @Path("id") workId: Long,
        @Path("cid") commentId: Long
    ): ApiResponse<Unit>
}
