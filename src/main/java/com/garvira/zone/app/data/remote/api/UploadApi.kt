/*
 * Retrofit endpoints that fetch STS credentials or post one multipart file to a per-type upload
 * path, each wrapping its result in ApiResponse.
 */
package com.garvira.zone.app.data.remote.api

import com.garvira.zone.app.data.remote.dto.response.ApiResponse
import com.garvira.zone.app.data.remote.dto.response.STSCredentialsDto
import com.garvira.zone.app.data.remote.dto.response.UploadResponseDto
import okhttp3.MultipartBody
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface UploadApi {
    @GET("/api/v1/upload/sts")
    suspend fun getSTSCredentials(): ApiResponse<STSCredentialsDto>

    @Multipart
    @POST("/api/v1/upload/image")
    suspend fun uploadImage(@Part file: MultipartBody.Part): ApiResponse<UploadResponseDto>

    @Multipart
    @POST("/api/v1/upload/audio")
    suspend fun uploadAudio(@Part file: MultipartBody.Part): ApiResponse<UploadResponseDto>

    @Multipart
    @POST("/api/v1/upload/video")
    suspend fun uploadVideo(@Part file: MultipartBody.Part): ApiResponse<UploadResponseDto>

    @Multipart
    @POST("/api/v1/upload/file")
    suspend fun uploadFile(@Part file: MultipartBody.Part): ApiResponse<UploadResponseDto>
}
