/*
 * Declares call signalling endpoints as Retrofit suspend calls. A call is started by POST and then
 * driven by accept, reject and end actions on its id. Token and config are fetched separately.
 * Only initiate and accept return call data, while reject and end return just the envelope.
 */
package com.garvira.zone.app.data.remote.api

import com.garvira.zone.app.data.remote.dto.request.InitiateCallRequest
import com.garvira.zone.app.data.remote.dto.response.ApiResponse
import com.garvira.zone.app.data.remote.dto.response.RtcCallResponseDto
import com.garvira.zone.app.data.remote.dto.response.RtcConfigResponseDto
import com.garvira.zone.app.data.remote.dto.response.RtcTokenResponseDto
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface RtcApi {
    @POST("/api/v1/rtc/calls")
    suspend fun initiateCall(@Body request: InitiateCallRequest): ApiResponse<RtcCallResponseDto>

    @POST("/api/v1/rtc/calls/{id}/accept")
    suspend fun acceptCall(@Path("id") callId: Long): ApiResponse<RtcCallResponseDto>

    @POST("/api/v1/rtc/calls/{id}/reject")
    suspend fun rejectCall(@Path("id") callId: Long): ApiResponse<Unit>

    @POST("/api/v1/rtc/calls/{id}/end")
    suspend fun endCall(@Path("id") callId: Long): ApiResponse<Unit>

    /**
     * The channel string is URL-encoded into the channel query parameter.
     */
    @GET("/api/v1/rtc/token")
    suspend fun getRtcToken(@Query("channel") channel: String): ApiResponse<RtcTokenResponseDto>

    @GET("/api/v1/rtc/config")
    suspend fun getRtcConfig(): ApiResponse<RtcConfigResponseDto>
}
