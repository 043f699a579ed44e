/*
 * Declares the one Retrofit call that fetches almanac data for a given date string, wrapped in the
 * shared ApiResponse envelope.
 */
package com.garvira.zone.app.data.remote.api

import com.garvira.zone.app.data.remote.dto.response.AlmanacResponseDto
import com.garvira.zone.app.data.remote.dto.response.ApiResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface AlmanacApi {

    @GET("/api/v1/almanac")
    suspend fun getAlmanac(
        @Query("date") date: String
    ): ApiResponse<AlmanacResponseDto>
}
