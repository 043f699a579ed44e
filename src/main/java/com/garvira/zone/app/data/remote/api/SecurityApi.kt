/*
 * Declares read-only security queries as GET calls. A per-user summary and per-user login history
 * are keyed by a user id in the path, and further login history and device lists take no id.
 */
package com.garvira.zone.app.data.remote.api

import com.garvira.zone.app.data.remote.dto.response.ApiResponse
import com.garvira.zone.app.data.remote.dto.response.DeviceSummaryDto
import com.garvira.zone.app.data.remote.dto.response.LoginHistoryDto
import com.garvira.zone.app.data.remote.dto.response.UserSecuritySummaryDto
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface SecurityApi {

    @GET("/api/v1/security/users/{id}/summary")
    suspend fun getUserSecuritySummary(@Path("id") userId: Long): ApiResponse<UserSecuritySummaryDto>

    /**
     * Defaults to 10 entries, while the id-less getLoginHistory defaults to 20. The result is a
     * plain list inside ApiResponse, with no paging fields.
     */
    @GET("/api/v1/security/users/{id}/login-history")
    suspend fun getUserLoginHistory(
        @Path("id") userId: Long,
        @Query("limit") limit: Int = 10
    ): ApiResponse<List<LoginHistoryDto>>

    @GET("/api/v1/security/login-history")
    suspend fun getLoginHistory(@Query("limit") limit: Int = 20): ApiResponse<List<LoginHistoryDto>>

    @GET("/api/v1/security/devices")
    suspend fun getDevices(): ApiResponse<List<DeviceSummaryDto>>
}
