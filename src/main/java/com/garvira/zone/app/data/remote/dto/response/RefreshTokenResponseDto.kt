package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

/** 刷新 Token 响应，refresh_token 可能缺省 */
data class RefreshTokenResponseDto(
    @SerializedName("token") val token: String,
    @SerializedName("refresh_token") val refreshToken: String? = null
)
