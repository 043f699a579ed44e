package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

/** 会议 DTO，duration 单位为分钟 */
data class MeetingResponseDto(
    @SerializedName("id") val id: Long,
    @SerializedName("title") val title: String? = null,
    @SerializedName("location") val location: String? = null,
    @SerializedName("start_time") val startTime: String? = null,
    @SerializedName("duration") val duration: Int = 0,
    @SerializedName("organizer_id") val organizerId: Long = 0L,
    @SerializedName("status") val status: String? = null,
    @SerializedName("members") val members: List<MeetingMemberDto?>? = emptyList(),
    @SerializedName("created_at") val createdAt: String? = null
)
