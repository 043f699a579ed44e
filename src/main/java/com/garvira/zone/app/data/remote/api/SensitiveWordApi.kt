/*
 * Fetches the sensitive word list in a single GET with no parameters and returns it inside the
 * ApiResponse envelope.
 */
package com.garvira.zone.app.data.remote.api

import com.garvira.zone.app.data.remote.dto.response.ApiResponse
import com.garvira.zone.app.data.remote.dto.response.SensitiveWordListResponse
import retrofit2.http.GET

interface SensitiveWordApi {
    @GET("/api/v1/sensitive-words")
    suspend fun list(): ApiResponse<SensitiveWordListResponse>
}
