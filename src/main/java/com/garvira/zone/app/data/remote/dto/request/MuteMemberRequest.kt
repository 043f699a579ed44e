package com.garvira.zone.app.data.remote.dto.request

import com.google.gson.annotations.SerializedName

/**
 * 禁言/解禁成员请求
 */
data class MuteMemberRequest(
    @SerializedName("user_id") val userId: Long,
    @SerializedName("is_muted") val isMuted: Boolean,
    @SerializedName("duration") val duration: Int = 0   // 禁言时长
)
