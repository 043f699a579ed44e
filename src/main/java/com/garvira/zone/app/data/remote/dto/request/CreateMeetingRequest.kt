package com.garvira.zone.app.data.remote.dto.request

import com.google.gson.annotations.SerializedName

/**
 * 发起会议请求
 */
data class CreateMeetingRequest(
    @SerializedName("title")
    val title: String,

    @SerializedName("location")
    val location: String? = null,

    @SerializedName("start_time")
    val startTime: String,

    @SerializedName("duration")
    val duration: Int,

    @SerializedName("participant_ids")
    val participantIds: List<Long>
)
