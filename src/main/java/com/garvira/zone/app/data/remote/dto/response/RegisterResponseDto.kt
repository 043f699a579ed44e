package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

/** 注册响应：与登录一样返回 token、用户与租户摘要 */
data class RegisterResponseDto(
    @SerializedName("token") val token: String,
    @SerializedName("refresh_token") val refreshToken: String,
    @SerializedName("user") val user: UserBriefDto,
    @SerializedName("tenant") val tenant: TenantBriefDto
)
