package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

/** 好友申请发起人的简要资料 */
data class UserBriefInfo(
    @SerializedName("id") val id: Long,
    @SerializedName("tenant_id") val tenantId: Long = 0L,
    @SerializedName("username") val username: String? = null,
    @SerializedName("nickname") val nickname: String? = null,
    @SerializedName("avatar_url") val avatarUrl: String? = null
)
