package com.garvira.zone.app.data.remote.dto.request

import com.google.gson.annotations.SerializedName

/**
 * 刷新 Token 请求 DTO
 */
data class RefreshTokenRequestDto(
    @SerializedName("refresh_token")
    val refreshToken: String
)
