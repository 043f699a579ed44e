/*
 * Declares push device endpoints. Registering and testing use POST bodies, while unregistering
 * sends a DELETE with a body to the same device path.
 */
package com.garvira.zone.app.data.remote.api

import com.garvira.zone.app.data.remote.dto.request.RegisterDeviceRequest
import com.garvira.zone.app.data.remote.dto.request.TestPushRequest
import com.garvira.zone.app.data.remote.dto.request.UnregisterDeviceRequest
import com.garvira.zone.app.data.remote.dto.response.ApiResponse
import retrofit2.http.Body
import retrofit2.http.HTTP
import retrofit2.http.POST

/**
 * 推送设备注册 API。
 */
interface PushApi {

    @POST("/api/v1/push/device")
    suspend fun registerDevice(@Body request: RegisterDeviceRequest): ApiResponse<Unit>

    @HTTP(method = "DELETE", path = "/api/v1/push/device", hasBody = true)
    suspend fun unregisterDevice(@Body request: UnregisterDeviceRequest): ApiResponse<Unit>

    @POST("/api/v1/push/test")
    suspend fun testPush(@Body request: TestPushRequest): ApiResponse<Unit>
}
