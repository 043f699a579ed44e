package com.garvira.zone.app.data.remote.dto.request

import com.google.gson.annotations.SerializedName

/** 会议回复请求：status 1 = 参加，2 = 不参加 */
data class MeetingRsvpRequest(
    @SerializedName("status") val status: Int
)
