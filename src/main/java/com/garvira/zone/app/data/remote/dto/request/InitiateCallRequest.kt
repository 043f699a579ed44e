package com.garvira.zone.app.data.remote.dto.request

import com.google.gson.annotations.SerializedName

/** 发起通话请求，mediaType 为 audio / video */
data class InitiateCallRequest(
    @SerializedName("to_user_id") val toUserId: Long,
    @SerializedName("media_type") val mediaType: String
)
