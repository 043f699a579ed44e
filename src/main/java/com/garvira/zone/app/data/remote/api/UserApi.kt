/*
 * Retrofit endpoints for the current user's profile, settings, password, account and QR code, plus
 * user lookup, search and reports; "/api/v1/me" paths act on the caller, while "/api/v1/users"
 * paths take a target id or keyword.
 */
package com.garvira.zone.app.data.remote.api

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.garvira.zone.app.data.remote.dto.request.ChangePasswordRequest
import com.garvira.zone.app.data.remote.dto.request.DeactivateAccountRequest
import com.garvira.zone.app.data.remote.dto.request.RealNameAuthRequest
import com.garvira.zone.app.data.remote.dto.request.SubmitReportRequest
import com.garvira.zone.app.data.remote.dto.request.UpdateNotificationSettingsRequest
import com.garvira.zone.app.data.remote.dto.request.UpdatePrivacyRequest
import com.garvira.zone.app.data.remote.dto.request.UpdateProfileRequest
import com.garvira.zone.app.data.remote.dto.response.ApiResponse
import com.garvira.zone.app.data.remote.dto.response.NotificationSettingsDto
import com.garvira.zone.app.data.remote.dto.response.PrivacySettingsDto
import com.garvira.zone.app.data.remote.dto.response.SearchUsersResponse
import com.garvira.zone.app.data.remote.dto.response.UserDto
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface UserApi {
    @GET("/api/v1/me")
    suspend fun getMe(): ApiResponse<UserDto>

    @PUT("/api/v1/me")
    suspend fun updateProfile(@Body request: UpdateProfileRequest): ApiResponse<UserDto>

    /**
     * Returns a raw JsonElement rather than a DTO, so callers must check the JSON shape
     * themselves.
     */
    @GET("/api/v1/me/qrcode")
    suspend fun getMyQrCode(): ApiResponse<JsonElement>

    /**
     * Retrofit URL-encodes the keyword as the query value.
     */
    @GET("/api/v1/users/search")
    suspend fun searchUsers(@Query("keyword") keyword: String): ApiResponse<SearchUsersResponse>

    /**
     * The id fills a Long path segment, so an id of 42 requests /api/v1/users/42.
     */
    @GET("/api/v1/users/{id}")
    suspend fun getUser(@Path("id") userId: Long): ApiResponse<UserDto>

    @GET("/api/v1/me/privacy")
    suspend fun getPrivacySettings(): ApiResponse<PrivacySettingsDto>

    /**
     * Returns Unit, unlike the notification update below, which returns the settings DTO, so fresh
     * privacy values come only from getPrivacySettings.
     */
    @PUT("/api/v1/me/privacy")
    suspend fun updatePrivacySettings(@Body request: UpdatePrivacyRequest): ApiResponse<Unit>

    @GET("/api/v1/me/notification-settings")
    suspend fun getNotificationSettings(): ApiResponse<NotificationSettingsDto>

    @PUT("/api/v1/me/notification-settings")
    suspend fun updateNotificationSettings(
        @Body request: UpdateNotificationSettingsRequest
    ): ApiResponse<NotificationSettingsDto>

    /**
     * The body is an untyped JsonObject built by the caller and the reply an untyped JsonElement,
     * so neither side is checked against a schema here.
     */
    @POST("/api/v1/users/qrcode/parse")
    suspend fun parseQrCode(@Body request: JsonObject): ApiResponse<JsonElement>

    @PUT("/api/v1/me/password")
    suspend fun changePassword(@Body request: ChangePasswordRequest): ApiResponse<Unit>

    @POST("/api/v1/me/deactivate")
    suspend fun deactivateAccount(@Body request: DeactivateAccountRequest): ApiResponse<Unit>

    @POST("/api/v1/me/real-name-auth")
    suspend fun realNameAuth(@Body request: RealNameAuthRequest): ApiResponse<Unit>

    @POST("/api/v1/reports")
    suspend fun submitReport(@Body request: SubmitReportRequest): ApiResponse<Unit>
}
