/*
 * Describes the account and credential endpoints as Retrofit suspend calls. Each call suspends
 * until the server answers and yields the shared ApiResponse envelope around a DTO specific to
 * that call, or Unit where no payload is read. Request data always travels as a serialized @Body,
 * never as query or path values, and the calls that take no input send no body at all.
 */
package com.garvira.zone.app.data.remote.api

import com.garvira.zone.app.data.remote.dto.request.LoginRequestDto
import com.garvira.zone.app.data.remote.dto.request.RefreshTokenRequestDto
import com.garvira.zone.app.data.remote.dto.request.RegisterRequestDto
import com.garvira.zone.app.data.remote.dto.request.ResetPasswordRequestDto
import com.garvira.zone.app.data.remote.dto.request.SendSmsCodeRequestDto
import com.garvira.zone.app.data.remote.dto.request.VerifyTenantRequestDto
import com.garvira.zone.app.data.remote.dto.response.ApiResponse
import com.garvira.zone.app.data.remote.dto.response.CaptchaResponseDto
import com.garvira.zone.app.data.remote.dto.response.LoginResponseDto
import com.garvira.zone.app.data.remote.dto.response.RefreshTokenResponseDto
import com.garvira.zone.app.data.remote.dto.response.RegisterResponseDto
import com.garvira.zone.app.data.remote.dto.response.SendSmsCodeResponseDto
import com.garvira.zone.app.data.remote.dto.response.VerifyTenantResponseDto
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface AuthApi {

    /**
     * Paths start with a slash, so Retrofit resolves them against the host of its base URL and
     * drops any path segment the base URL carries.
     */
    @POST("/api/v1/auth/register")
    suspend fun register(@Body request: RegisterRequestDto): ApiResponse<RegisterResponseDto>

    @POST("/api/v1/auth/login")
    suspend fun login(@Body request: LoginRequestDto): ApiResponse<LoginResponseDto>

    @POST("/api/v1/auth/tenant/verify")
    suspend fun verifyTenant(@Body request: VerifyTenantRequestDto): ApiResponse<VerifyTenantResponseDto>

    @POST("/api/v1/auth/refresh")
    suspend fun refreshToken(@Body request: RefreshTokenRequestDto): ApiResponse<RefreshTokenResponseDto>

    @GET("/api/v1/captcha/generate")
    suspend fun getCaptcha(): ApiResponse<CaptchaResponseDto>

    @POST("/api/v1/auth/sms/send")
    suspend fun sendSmsCode(@Body request: SendSmsCodeRequestDto): ApiResponse<SendSmsCodeResponseDto>

    /**
     * A Unit payload type means nothing beyond the envelope is mapped for this call or for logout.
     */
    @POST("/api/v1/auth/reset-password")
    suspend fun resetPassword(@Body request: ResetPasswordRequestDto): ApiResponse<Unit>

    @POST("/api/v1/auth/logout")
    suspend fun logout(): ApiResponse<Unit>
}
