package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

/**
 * 朋友圈用户简要信息
 */
data class MomentUserBriefDto(
    @SerializedName("id") val id: Long,
    @SerializedName("nickname") val nickname: String? = null,
    @SerializedName("avatar_url") val avatarUrl: String? = null,
)
