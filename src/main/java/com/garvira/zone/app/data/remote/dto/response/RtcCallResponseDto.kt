package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

/** 通话记录 DTO（发起 / 接听返回） */
data class RtcCallResponseDto(
    @SerializedName("id") val id: Long,
    @SerializedName("channel") val channel: String,
    @SerializedName("media_type") val mediaType: String,
    @SerializedName("status") val status: String,
    @SerializedName("from_user") val fromUser: RtcUserBriefDto,
    @SerializedName("to_user") val toUser: RtcUserBriefDto,
    @SerializedName("token") val token: String? = null,
    @SerializedName("duration") val duration: Int? = null,
    @SerializedName("created_at") val createdAt: String? = null,
    @SerializedName("ended_at") val endedAt: String? = null
)
