package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

/** 登录/注册响应中的用户摘要 */
data class UserBriefDto(
    @SerializedName("id") val id: Long,
    @SerializedName("tenant_id") val tenantId: Long = 0L,
    @SerializedName("username") val username: String = "",
    @SerializedName("nickname") val nickname: String? = null,
    @SerializedName("avatar_url") val avatarUrl: String? = null
)
