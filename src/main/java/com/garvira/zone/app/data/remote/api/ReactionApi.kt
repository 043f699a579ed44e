/*
 * Declares message reaction endpoints on the single /api/v1/reactions path, told apart by HTTP
 * method: POST adds, DELETE with a body removes, and GET reads a per-message summary.
 */
package com.garvira.zone.app.data.remote.api

import com.garvira.zone.app.data.remote.dto.AddReactionRequest
import com.garvira.zone.app.data.remote.dto.GetReactionSummaryResponse
import com.garvira.zone.app.data.remote.dto.RemoveReactionRequest
import com.garvira.zone.app.data.remote.dto.response.ApiResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.Query

interface ReactionApi {
    @POST("/api/v1/reactions")
    suspend fun addReaction(@Body request: AddReactionRequest): ApiResponse<Unit>

    @HTTP(method = "DELETE", path = "/api/v1/reactions", hasBody = true)
    suspend fun removeReaction(@Body request: RemoveReactionRequest): ApiResponse<Unit>

    @GET("/api/v1/reactions")
    suspend fun getReactionSummary(@Query("message_id") messageId: Long): ApiResponse<GetReactionSummaryResponse>
}
