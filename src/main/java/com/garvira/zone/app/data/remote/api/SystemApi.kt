/*
 * Retrofit endpoints for paged system messages, marking them read and version info; the leading
 * "/" makes Retrofit resolve each path against the host root, not the base URL's path.
 */
package com.garvira.zone.app.data.remote.api

import com.garvira.zone.app.data.remote.dto.response.ApiResponse
import com.garvira.zone.app.data.remote.dto.response.SystemMessagePageDto
import com.garvira.zone.app.data.remote.dto.response.VersionInfoDto
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Query

interface SystemApi {
    @GET("/app-api/implatform/system-message/page")
    suspend fun getSystemMessages(
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int
    ): ApiResponse<SystemMessagePageDto>

    /**
     * Takes no ids and no body, so the request names no particular messages.
     */
    @PUT("/app-api/implatform/system-message/readed")
    suspend fun markSystemMessagesRead(): ApiResponse<Unit>

    @GET("/app-api/implatform/system/getSystemVersion")
    suspend fun getSystemVersion(): ApiResponse<VersionInfoDto>
}
