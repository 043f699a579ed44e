package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

/** WebSocket RTC_CALL_STATE 事件数据 */
data class RtcCallStatePayload(
    @SerializedName("call_id") val callId: Long,
    @SerializedName("status") val status: String? = null,
    @SerializedName("channel") val channel: String? = null,
    @SerializedName("duration") val duration: Int? = null,
    @SerializedName("token") val token: String? = null
)
