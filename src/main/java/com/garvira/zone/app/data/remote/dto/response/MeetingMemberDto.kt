package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

/** 会议成员，rsvp_status 0 = 未回复，1 = 参加，2 = 不参加 */
data class MeetingMemberDto(
    @SerializedName("user_id") val userId: Long,
    @SerializedName("nickname") val nickname: String? = null,
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("rsvp_status") val rsvpStatus: Int = 0
)
