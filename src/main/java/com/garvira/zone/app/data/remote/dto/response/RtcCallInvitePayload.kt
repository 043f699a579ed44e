package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

/** WebSocket RTC_CALL_INVITE 事件数据 */
data class RtcCallInvitePayload(
    @SerializedName("call_id") val callId: Long,
    @SerializedName("channel") val channel: String,
    @SerializedName("media_type") val mediaType: String,
    @SerializedName("from_user") val fromUser: RtcUserBriefDto,
    @SerializedName("token") val token: String? = null
)
