package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

/** 通话双方简要资料 */
data class RtcUserBriefDto(
    @SerializedName("id") val id: Long,
    @SerializedName("nickname") val nickname: String = "",
    @SerializedName("avatar_url") val avatarUrl: String? = null
)
